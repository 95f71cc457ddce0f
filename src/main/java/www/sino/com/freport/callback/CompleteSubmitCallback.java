package www.sino.com.freport.callback;

/**
 * 提交实施结果申请成功回调
 */
public interface CompleteSubmitCallback {
    /**
     * 提交成功
     */
    void submitComplete();
}
