// Stand-in for Umeng share (com.umeng), written from its callers in this app.
package com.umeng.socialize.media;

import android.content.Context;

import com.umeng.social.tool.UMImageMark;

/** Share image; the stand-in shares text and link only, so the image is not sent. */
public class UMImage {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, int resId, UMImageMark mark) {
    }

    public void setThumb(UMImage thumb) {
    }
}
