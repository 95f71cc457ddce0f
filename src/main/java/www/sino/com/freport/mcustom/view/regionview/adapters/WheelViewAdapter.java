/*
 * A contract through which a wheel gets item views by index, a view for empty slots, the item
 * count, and register/unregister calls for data-change observers.
 */
package www.sino.com.freport.mcustom.view.regionview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    View getEmptyItem(View convertView, ViewGroup parent);

    View getItem(int index, View convertView, ViewGroup parent);

    int getItemsCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
