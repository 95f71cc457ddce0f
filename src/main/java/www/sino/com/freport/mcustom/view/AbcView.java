/*
 * A RelativeLayout subclass that adds no behaviour; each constructor just forwards to
 * RelativeLayout, and the two-argument one passes a default style of 0.
 */
package www.sino.com.freport.mcustom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AbcView extends RelativeLayout {
    public AbcView(Context context) {
        super(context);
    }

    public AbcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
