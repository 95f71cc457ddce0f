/*
 * Callback pair marking when WheelView scrolling starts and finishes.
 */
package www.sino.com.freport.mcustom.view.wheelview;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
