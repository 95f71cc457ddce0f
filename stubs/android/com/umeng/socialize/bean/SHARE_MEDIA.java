// Stand-in for Umeng share (com.umeng), written from its callers in this app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
