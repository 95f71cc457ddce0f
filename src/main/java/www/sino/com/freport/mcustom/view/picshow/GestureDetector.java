package www.sino.com.freport.mcustom.view.picshow;

import android.view.MotionEvent;

/**通用的手势探测器
 */
public interface  GestureDetector {

    /**处理Touch事件
     * @param ev
     * @return
     */
    boolean onTouchEvent(MotionEvent ev);

    /**手势是否被处理了（是否在缩放）
     * @return
     */
    boolean isScaling();

    /**设置手势触发事件
     * @param onGestureListener
     */
    void setOnGestureListener(OnGestureListener onGestureListener);

}
