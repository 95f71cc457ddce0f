/*
 * RadioButton subclass that adds only the constructor used for XML inflation.
 */
package www.sino.com.freport.mcustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 主页底部菜单按钮
 */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
