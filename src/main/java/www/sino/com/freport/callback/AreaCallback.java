/*
 * Single-method listener that lets its implementer rebuild its view from one boolean flag.
 */
package www.sino.com.freport.callback;

/**
 * 处理选择审核与不需审核后的情况
 */
public interface AreaCallback {
    void resetView(boolean isNeedApply);
}
