/*
 * Runs a countdown on a button: it keeps the button's text and disables the button when created,
 * shows the rounded seconds on each tick, and restores both at the end.
 */
package www.sino.com.freport.utils.toolutils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮显示剩余秒数且不可点，结束后恢复
 */
public class TimeCountUtil extends CountDownTimer {
    private Button button;
    private CharSequence text;

    public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // The label is saved before any tick overwrites it, so onFinish can put it back.
        this.text = button.getText();
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 500 rounds to the nearest second; for example, 59600 ms shows "60秒".
        button.setText((millisUntilFinished + 500) / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        // The timer is cancelled before the button's text and enabled state are restored.
        cancel();
        button.setText(text);
        button.setEnabled(true);
    }
}
