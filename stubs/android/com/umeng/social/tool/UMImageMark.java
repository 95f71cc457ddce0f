// Stand-in for Umeng share (com.umeng), written from its callers in this app.
package com.umeng.social.tool;

import android.graphics.Bitmap;

/** Watermark settings; the text share of this stand-in draws no image, so they are only taken. */
public class UMImageMark {
    public void setGravity(int gravity) {
    }

    public void setMarkBitmap(Bitmap bitmap) {
    }
}
