/*
 * Callback told which item index of a WheelView was clicked.
 */
package www.sino.com.freport.mcustom.view.wheelview;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
