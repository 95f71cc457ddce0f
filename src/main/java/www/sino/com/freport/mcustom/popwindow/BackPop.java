/*
 * Yes/no confirmation that covers the whole activity and displays itself as soon as it is
 * constructed. Both buttons share onClick, which dismisses the window and calls sure only for the
 * sure button; cancel calls nothing.
 */
package www.sino.com.freport.mcustom.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.PopBackCallback;

/**
 * 确认框：确定后回调 sure()，取消则关闭
 */
public class BackPop implements View.OnClickListener {
    private PopupWindow popupWindow;
    private PopBackCallback callback;

    public BackPop(Activity activity, String title, PopBackCallback callback) {
        this.callback = callback;
        View view = activity.getLayoutInflater().inflate(R.layout.pop_back, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Focusable, so touches and keys go to this window while it is up.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the id check, so every click closes the window whichever button was
        // pressed.
        popupWindow.dismiss();
        if (v.getId() == R.id.tv_sure) {
            callback.sure();
        }
    }
}
