/*
 * Full-screen text input that opens as soon as it is constructed, prefilled with text and showing
 * hint when empty. Sure passes the current text to callback.result; cancel only closes.
 */
package www.sino.com.freport.mcustom.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.RegionSelectCallback;

/**
 * 输入框：确定后把输入的文字交给回调
 */
public class EditTextPop implements View.OnClickListener {
    private PopupWindow popupWindow;
    private EditText et_content;
    private RegionSelectCallback callback;

    public EditTextPop(Activity activity, String title, String hint, String text, RegionSelectCallback callback) {
        this.callback = callback;
        View view = activity.getLayoutInflater().inflate(R.layout.pop_edittext, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        et_content = (EditText) view.findViewById(R.id.et_content);
        et_content.setHint(hint);
        et_content.setText(text);
        // Puts the cursor after the prefilled text so typing appends to it.
        et_content.setSelection(et_content.getText().length());
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resizes the window around the keyboard and asks for the keyboard when the window opens,
        // so the field is ready for input at once.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Closes on either button; any click other than sure counts as cancel and reports nothing.
        popupWindow.dismiss();
        if (v.getId() == R.id.tv_sure) {
            callback.result(et_content.getText().toString());
        }
    }
}
