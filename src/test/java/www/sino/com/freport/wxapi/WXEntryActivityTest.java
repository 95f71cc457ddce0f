/*
 * Checks that the WeChat callback screen is exported and that, once started, it is a
 * WXEntryActivity that is already finishing.
 */
package www.sino.com.freport.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.sino.com.freport.AppDriver;

import static org.junit.Assert.assertTrue;

/** WeChat's return to the app. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AppDriver {
    @Test
    public void weChatStartsTheExportedCallbackScreenWhichCloses() throws Exception {
        ComponentName entry = new ComponentName("www.sino.com.freport", "www.sino.com.freport.wxapi.WXEntryActivity");
        // getActivityInfo throws NameNotFoundException when the manifest does not declare this
        // component, which fails the test.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(entry, 0);
        // Without exported, WeChat, a separate app, could not start this screen.
        assertTrue(info.exported);
        Activity activity = AppDriver.start(new Intent().setComponent(entry));
        assertTrue(activity instanceof WXEntryActivity);
        // isFinishing is true only after finish() was called, here during start-up.
        assertTrue(activity.isFinishing());
    }
}
