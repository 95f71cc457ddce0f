/*
 * Same shape as the other wheel view adapter contracts, except that getItem also receives a
 * currentItem int alongside the item index, convert view and parent.
 */
package www.sino.com.freport.mcustom.view.regionview.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    View getEmptyItem(View convertView, ViewGroup parent);

    View getItem(int index, View convertView, ViewGroup parent, int currentItem);

    int getItemsCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
