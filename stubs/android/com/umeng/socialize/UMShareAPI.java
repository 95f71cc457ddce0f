// Stand-in for Umeng share (com.umeng), written from its callers in this app.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/** The stand-in's share hands over to WeChat with a plain intent, so there is no result to take back. */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
