/*
 * Bottom menu with two action buttons and a cancel button, as a PopupWindow subclass that the
 * caller positions and shows. Both action buttons call the caller's listener, which tells them
 * apart by view id; cancel only dismisses. It is focusable and outside-touchable, so a tap outside
 * also closes it.
 */
package www.sino.com.freport.mcustom.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import www.sino.com.freport.R;

/**
 * 底部选择框：拍照 / 从相册选择 交给调用者的点击监听，取消关闭；由调用者 showAtLocation
 */
public class SelectPictureWindow extends PopupWindow {
    private Button btn_take_photo, btn_pick_photo;

    public SelectPictureWindow(Context context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_select_picture, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Replaces both button labels, so the same menu can offer other pairs of choices.
     */
    public void setTitleContent(String first, String second) {
        btn_take_photo.setText(first);
        btn_pick_photo.setText(second);
    }
}
