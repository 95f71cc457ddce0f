/*
 * Full-screen popup listing cities with check boxes bound to each City's check flag. Tapping a row
 * flips the flag and redraws, and the sure button closes the popup. On every dismissal the popup
 * reports through AreaCallback.resetView whether any city in the list is checked.
 */
package www.sino.com.freport.mcustom.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.AreaCallback;
import www.sino.com.freport.model.ViewModel.City;

/**
 * 城市选择框：逐个勾选城市，关闭时回调 resetView(是否有城市被选中)
 */
public class Area_pop {
    private PopupWindow popupWindow;

    /**
     * The popup is shown as soon as the constructor runs. citys is changed in place, so the
     * caller's City objects hold the selection afterwards.
     */
    public Area_pop(final Activity activity, View parent, final List<City> citys, final AreaCallback callback) {
        View view = activity.getLayoutInflater().inflate(R.layout.pop_area, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_list);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return citys.size();
            }

            @Override
            public Object getItem(int position) {
                return citys.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup group) {
                if (convertView == null) {
                    // Rows are recycled, but both text and check state are reset on every bind, so
                    // reused rows show the right city.
                    convertView = activity.getLayoutInflater().inflate(R.layout.pop_item_check, group, false);
                }
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(citys.get(position).getCity());
                ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(citys.get(position).isCheck());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                citys.get(position).setCheck(!citys.get(position).isCheck());
                adapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is assigned later in this constructor, but the click can only happen
                // after the popup is shown, so the field is set by then.
                popupWindow.dismiss();
            }
        });
        // Focusable with a background drawable, so a touch outside or the back key can also
        // dismiss it, and that still triggers the dismiss listener below.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // For example, with three cities where only the second is checked, the loop ends
                // with true; with none checked it passes false.
                boolean hasCheck = false;
                for (City city : citys) {
                    if (city.isCheck()) {
                        hasCheck = true;
                    }
                }
                callback.resetView(hasCheck);
            }
        });
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
