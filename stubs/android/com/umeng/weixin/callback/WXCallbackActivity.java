// Stand-in for Umeng share (com.umeng), written from its callers in this app.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/** WeChat's return screen: the stand-in's share expects no answer back, so it closes at once. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
