/*
 * A text item source: the item count, the string at an index, and a maximum length.
 */
package www.sino.com.freport.mcustom.view.regionview.widget;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
