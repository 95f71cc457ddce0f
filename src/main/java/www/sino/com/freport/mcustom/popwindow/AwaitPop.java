/*
 * Full-screen waiting overlay that shows a message and can be asked to appear before the
 * activity's window is attached. show records the request in showing, then either displays at once
 * or posts the display to the decor view. close clears the flag and dismisses. Because of the
 * flag, a posted display that runs after close does nothing.
 */
package www.sino.com.freport.mcustom.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import www.sino.com.freport.R;

/**
 * 等待框：盖在整个界面上，显示进度圈和提示文字
 */
public class AwaitPop {
    private Activity activity;
    private PopupWindow popupWindow;
    private TextView tv_msg;
    private String defaultMsg;
    /**
     * True from show until close, whether or not the window is on screen yet; isShowing reports
     * this flag, not popupWindow's own state.
     */
    private boolean showing;

    public AwaitPop(Activity activity, String msg) {
        this.activity = activity;
        this.defaultMsg = msg;
        View view = activity.getLayoutInflater().inflate(R.layout.pop_await, null);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void show() {
        show(defaultMsg);
    }

    public void show(String msg) {
        tv_msg.setText(msg);
        showing = true;
        final View parent = activity.getWindow().getDecorView();
        // 界面还没挂上窗口时(onStart里调用)等挂上后再显示
        if (parent.getWindowToken() != null) {
            showNow(parent);
        } else {
            // Runs once the decor view is attached; by then close may already have cleared
            // showing.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    showNow(parent);
                }
            });
        }
    }

    private void showNow(View parent) {
        // Stops a second showAtLocation when show is called twice, and stops the window from
        // showing over a finishing activity.
        if (showing && !popupWindow.isShowing() && !activity.isFinishing()) {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public void close() {
        showing = false;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
