/*
 * Callback that receives a WheelView with its old and new values.
 */
package www.sino.com.freport.mcustom.view.regionview.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
