/*
 * Drop-down list shown right under anchor at construction, with one row per string in datas.
 * Picking a row calls onResult with its text and index, then dismisses. Every dismissal calls
 * resetView, whether it comes from a pick, an outside touch or back.
 */
package www.sino.com.freport.mcustom.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.SelectShopCallback;

/**
 * 下拉列表：显示在 anchor 下方，选中一行后回调该行文字和位置并关闭；关闭时回调 resetView()
 */
public class List_pop {
    private PopupWindow popupWindow;

    public List_pop(Activity activity, final View anchor, final List<String> datas, final SelectShopCallback callback) {
        ListView listView = (ListView) activity.getLayoutInflater().inflate(R.layout.pop_list, null);
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.pop_item_text, datas));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // onResult runs before dismiss, so on a pick the caller sees onResult first and
                // then resetView.
                callback.onResult(datas.get(position), position);
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Tapping outside closes the list, which also fires resetView.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.resetView();
            }
        });
        popupWindow.showAsDropDown(anchor);
    }
}
