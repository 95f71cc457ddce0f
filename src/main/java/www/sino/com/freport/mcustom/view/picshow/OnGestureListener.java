package www.sino.com.freport.mcustom.view.picshow;

/**
 * Callbacks from a GestureDetector for drag, pinch scale and fling.
 */
public interface OnGestureListener {
    /**点下然后拖拽
     * @param dx 本次拖拽的x轴的距离
     * @param dy 本次拖拽的y轴的距离
     */
    void onDrag(float dx, float dy);

    /**缩放
     * @param scaleFactor 本次缩放的比例
     * @param focusX 缩放的中点x轴坐标
     * @param focusY 缩放的中点y轴坐标
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**飞
     * @param velocityX 点下去再到拖拽的速度
     * @param velocityY
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
