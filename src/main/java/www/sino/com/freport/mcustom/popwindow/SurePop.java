/*
 * Single-button notice over the whole activity, shown at construction. It reuses the confirmation
 * layout with the cancel button hidden, so the only button is sure, which dismisses the window and
 * then calls sure.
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
 * 提示框：只有一个确定按钮，点击后关闭并回调 sure()
 */
public class SurePop {
    private PopupWindow popupWindow;

    public SurePop(Activity activity, String title, final PopBackCallback callback) {
        View view = activity.getLayoutInflater().inflate(R.layout.pop_back, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        // Hidden rather than removed, so the shared layout is used unchanged.
        view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                callback.sure();
            }
        });
        // Focusable, so input goes to this window while it is open.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
