/*
 * Reports a chosen shop as its name plus a numeric id, with a separate reset hook.
 */
package www.sino.com.freport.callback;

public interface SelectShopCallback {
    void onResult(String shopName, long shopId);

    void resetView();
}
