/*
 * An activity that takes all of its behavior from the Umeng WeChat callback activity.
 */
package www.sino.com.freport.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

 
}
