/*
 * Single no-argument hook that an implementer runs once the user confirms.
 */
package www.sino.com.freport.callback;

/**
 * 弹出选择框源与结果回调
 */
public interface PopBackCallback {
    void sure();
}
