// Stand-in for Umeng share (com.umeng), written from its callers in this app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/** Shares the text and link to WeChat through an ACTION_SEND intent. */
public class ShareAction {
    private static final String WECHAT = "com.tencent.mm";
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text = "";
    private String url = "";
    private String title;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** 文本分享不带图片 */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WECHAT);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            // Success is reported as soon as WeChat is started, whereas Umeng reports the result
            // once WeChat returns to the app.
            listener.onResult(platform);
        } else {
            listener.onError(platform, new Throwable("未安装微信"));
        }
    }
}
