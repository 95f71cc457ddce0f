/*
 * Hands one selected result back to the implementer as a plain string.
 */
package www.sino.com.freport.callback;

public interface RegionSelectCallback {
    void result(String result);
}
