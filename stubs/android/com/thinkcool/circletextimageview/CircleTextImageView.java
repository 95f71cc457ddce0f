// Stand-in for CircleTextImageView (com.thinkcool.circletextimageview), written from its callers in this app.
package com.thinkcool.circletextimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleTextImageView extends ImageView {
    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
