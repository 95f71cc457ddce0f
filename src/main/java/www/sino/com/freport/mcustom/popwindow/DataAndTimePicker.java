/*
 * Bottom sheet for picking a date, optionally with hour and minute, that returns formatted text
 * and epoch millis. A caller gets a fresh instance, sets isShowTime and the callback, then calls
 * showPopupWindow. The pickers are read only when sure is clicked. isShowTime must be set before
 * showPopupWindow, because it sets the time picker's visibility. The callback must be set before
 * sure, because it is called without a null check.
 */
package www.sino.com.freport.mcustom.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import www.sino.com.freport.R;

/**
 * 日期(可带时间)选择框：确定后回调 "yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm" 和对应的毫秒数
 */
public class DataAndTimePicker implements View.OnClickListener {

    public interface DataAndTimeCallback {
        void onResult(String date, long millis);
    }

    private Activity activity;
    private PopupWindow popupWindow;
    private DatePicker dp_date;
    private TimePicker tp_time;
    private boolean isShowTime;
    private DataAndTimeCallback callback;

    /**
     * Returns a new object on each call; nothing is shared between instances.
     */
    public static DataAndTimePicker getInstence(Activity activity) {
        return new DataAndTimePicker(activity);
    }

    private DataAndTimePicker(Activity activity) {
        this.activity = activity;
    }

    public void setIsShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    public void setDataAndTimeCallback(DataAndTimeCallback callback) {
        this.callback = callback;
    }

    /**
     * Inflates a new view and window on every call, so dp_date and tp_time always point at the
     * latest sheet.
     */
    public void showPopupWindow(View parent) {
        // 浅色主题，保证选择器在白底上文字清楚
        View view = LayoutInflater.from(new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Light))
                .inflate(R.layout.pop_date_time, null);
        dp_date = (DatePicker) view.findViewById(R.id.dp_date);
        tp_time = (TimePicker) view.findViewById(R.id.tp_time);
        tp_time.setIs24HourView(true);
        tp_time.setVisibility(isShowTime ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (v.getId() != R.id.tv_sure) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // clear zeroes seconds and milliseconds, so the millis are exact to the minute, and a
        // date-only pick gives local midnight of that day.
        calendar.clear();
        if (isShowTime) {
            // DatePicker months are zero-based like Calendar's, so getMonth passes straight
            // through; the hour runs 0–23 because the picker is in 24-hour mode.
            calendar.set(dp_date.getYear(), dp_date.getMonth(), dp_date.getDayOfMonth(),
                    tp_time.getCurrentHour(), tp_time.getCurrentMinute());
        } else {
            calendar.set(dp_date.getYear(), dp_date.getMonth(), dp_date.getDayOfMonth());
        }
        String pattern = isShowTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        // The text uses the device locale and default time zone, as Calendar.getInstance does, so
        // the text and the millis describe the same moment.
        callback.onResult(new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime()), calendar.getTimeInMillis());
    }
}
