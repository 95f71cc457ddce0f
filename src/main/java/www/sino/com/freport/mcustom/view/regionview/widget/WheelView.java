/*
 * Subclass that adds no behaviour of its own: both constructors only pass their arguments up, so
 * drawing, touch handling and listeners all come from the general wheel.
 */
package www.sino.com.freport.mcustom.view.regionview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 地区选择用的滚轮，即mcustom.view.wheelview.WheelView
 */
public class WheelView extends www.sino.com.freport.mcustom.view.wheelview.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
