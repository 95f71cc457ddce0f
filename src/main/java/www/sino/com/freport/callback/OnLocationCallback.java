/*
 * Listener that receives one location fix as a Baidu BDLocation object.
 */
package www.sino.com.freport.callback;

import com.baidu.location.BDLocation;

public interface OnLocationCallback {
    void onLocation(BDLocation bdLocation);
}
