/*
 * Bottom sheet with three linked wheels for province, city and county, filled from static
 * AreaUtils tables and shown at construction. Turning a wheel refills the wheels below it through
 * onChanged. Sure reports the three current texts joined by commas. citys and countys hold the
 * lists now on the lower wheels, so the same arrays serve both the display and the final result.
 */
package www.sino.com.freport.mcustom.popwindow;

import android.app.Activity;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.RegionSelectCallback;
import www.sino.com.freport.mcustom.view.wheelview.OnWheelChangedListener;
import www.sino.com.freport.mcustom.view.wheelview.WheelView;
import www.sino.com.freport.mcustom.view.wheelview.adapter.WheelViewAdapter;
import www.sino.com.freport.utils.AreaUtils;

/**
 * 省市区三级滚轮选择，确定后回调 "省,市,区"
 */
public class SelectRegionPop3 implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Used whenever a lookup finds no list, so lengths and indexes never meet null.
     */
    private static final String[] EMPTY = new String[0];
    private Activity activity;
    private PopupWindow popupWindow;
    private RegionSelectCallback callback;
    private WheelView wv_province, wv_city, wv_county;
    /**
     * Start empty and are replaced in updateCitys and updateCountys before any wheel shows them.
     */
    private String[] citys = EMPTY, countys = EMPTY;

    public SelectRegionPop3(Activity activity, RegionSelectCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Loads the area tables on first use; later sheets reuse the loaded static data.
        if (AreaUtils.mProvinceDatas == null) {
            AreaUtils.getData();
        }
        View view = activity.getLayoutInflater().inflate(R.layout.pop_region, null);
        wv_province = (WheelView) view.findViewById(R.id.wv_province);
        wv_city = (WheelView) view.findViewById(R.id.wv_city);
        wv_county = (WheelView) view.findViewById(R.id.wv_county);
        // All three wheels get the same height and the same listener; onChanged tells them apart
        // by identity.
        for (WheelView wheel : new WheelView[]{wv_province, wv_city, wv_county}) {
            wheel.setVisibleItems(5);
            wheel.addChangingListener(this);
        }
        wv_province.setViewAdapter(new TextAdapter(AreaUtils.mProvinceDatas));
        wv_province.setCurrentItem(0);
        // Fills city and county for province 0 before the sheet appears.
        updateCitys();
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** 省变了：换市的列表，再换区的列表 */
    private void updateCitys() {
        // A province with no map entry gives an empty city list; get returns "" for any index out
        // of range, including on an empty array.
        citys = orEmpty(AreaUtils.mCitisDatasMap.get(get(AreaUtils.mProvinceDatas, wv_province.getCurrentItem())));
        wv_city.setViewAdapter(new TextAdapter(citys));
        wv_city.setCurrentItem(0);
        // Called last so the county list follows the city just reset to index 0.
        updateCountys();
    }

    /** 市变了：换区的列表 */
    private void updateCountys() {
        // Looks up by city name, so citys must be updated before this runs.
        countys = orEmpty(AreaUtils.mDistrictDatasMap.get(get(citys, wv_city.getCurrentItem())));
        wv_county.setViewAdapter(new TextAdapter(countys));
        wv_county.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // A county change needs no refill.
        if (wheel == wv_province) {
            updateCitys();
        } else if (wheel == wv_city) {
            updateCountys();
        }
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (v.getId() == R.id.tv_sure) {
            // Empty levels give empty fields; for example, a province with no cities yields "P,,".
            callback.result(get(AreaUtils.mProvinceDatas, wv_province.getCurrentItem()) + ","
                    + get(citys, wv_city.getCurrentItem()) + "," + get(countys, wv_county.getCurrentItem()));
        }
    }

    /**
     * Bounds-checked lookup: index -1 or an index past the end gives "".
     */
    private static String get(String[] items, int index) {
        return index >= 0 && index < items.length ? items[index] : "";
    }

    private static String[] orEmpty(String[] items) {
        return items == null ? EMPTY : items;
    }

    /** 滚轮上的一列文字 */
    private class TextAdapter implements WheelViewAdapter {
        private String[] items;
        /**
         * Never notified: each change gives the wheels a new adapter instead of updating this
         * one's data.
         */
        private DataSetObservable observable = new DataSetObservable();

        TextAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return text(convertView, "");
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return text(convertView, items[index]);
        }

        private View text(View convertView, String text) {
            // Reuses a recycled view only when it is a TextView.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            // 8 dp in pixels; at density 2.0 this is 16 px above and below.
            int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextColor(0xFF333333);
            textView.setTextSize(16);
            textView.setText(text);
            return textView;
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }
}
