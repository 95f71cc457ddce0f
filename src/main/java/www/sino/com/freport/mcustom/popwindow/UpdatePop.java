/*
 * Update dialog that doubles as a download progress view. The caller builds it and calls show. On
 * sure, the buttons are replaced by a zeroed progress bar before callback.sure starts the
 * download. The caller then feeds setProgress and calls download_complete, which leaves a single
 * close button. Cancel, or close after completion, dismisses the window.
 */
package www.sino.com.freport.mcustom.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.PopBackCallback;

/**
 * 版本更新框：确定后回调 sure() 开始下载，框留着显示下载进度
 */
public class UpdatePop implements View.OnClickListener {
    private Activity activity;
    private PopupWindow popupWindow;
    private PopBackCallback callback;
    private TextView tv_title, tv_sure, tv_cancel;
    private ProgressBar pb_progress;

    public UpdatePop(Activity activity, String title, PopBackCallback callback) {
        this.activity = activity;
        this.callback = callback;
        View view = activity.getLayoutInflater().inflate(R.layout.pop_back, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_sure.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        // Built without the focusable flag; the window appears only when show is called.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void show() {
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void close() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setTitleText(String text) {
        tv_title.setText(text);
    }

    public void setProgress(int progress) {
        // The value is measured against the progress bar's maximum as set in the layout.
        pb_progress.setProgress(progress);
    }

    /**
     * 下载结束(成功或失败)：收起进度条，只留关闭按钮
     */
    public void download_complete() {
        pb_progress.setVisibility(View.GONE);
        tv_sure.setVisibility(View.GONE);
        tv_cancel.setText("关闭");
        // Shown again after the sure click hid it.
        tv_cancel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both buttons are hidden before callback.sure, so another tap cannot start a second
        // download while one runs.
        if (v.getId() == R.id.tv_sure) {
            // 开始下载：隐藏按钮，显示进度条
            tv_sure.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            pb_progress.setProgress(0);
            pb_progress.setVisibility(View.VISIBLE);
            callback.sure();
        } else {
            // Any other click, including the relabelled close button, dismisses the window.
            close();
        }
    }
}
