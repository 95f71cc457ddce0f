/*
 * Tests the me tab for members created through AppDriver, with its server and media set up before
 * each test. A head photo shot with the camera is uploaded and shown, and it is stored in shared
 * preferences under the URL the server reports. A head and name set through the API beforehand are
 * shown when the tab opens. Each link starts its screen, Industry without needing login. Logout
 * opens Login, closes the main page and leaves the app's key rejected by the server.
 */
package www.sino.com.freport.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.main_before.Login;
import www.sino.com.freport.activity.main_before.register.Industry;
import www.sino.com.freport.activity.me.ChangeMeInfo;
import www.sino.com.freport.activity.me.FeedbackMe;
import www.sino.com.freport.activity.me.MyOrder;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sino.com.freport.AppDriver.*;

/** The me tab, its head photo, its links and logout. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends AppDriver {
    @Before
    public void setUp() {
        server();
        media();
    }

    @Test
    public void headPhotoFromTheCameraIsUploadedAndShown() {
        member("13400000001", "pw", true);
        Activity main = meTab("13400000001");
        // The phone number is shown with its middle four digits masked, followed by the name,
        // which is empty here.
        assertTrue(screen(main).contains("[134****0001/] [关注行业] [快消品]"));

        click(main, R.id.img_logo);
        pop().findViewById(R.id.btn_take_photo).performClick();
        // The camera is asked for a 40 by 30 picture, and the logo is then awaited until
        // hasPicture matches it against 40.
        camera(main, 40, 30);

        ImageView logo = main.findViewById(R.id.img_logo);
        assertTrue(idleUntil(() -> hasPicture(logo, 40), 5000));
        String key = SharePrefUtil.getString(main, "KEY", "");
        String head = api("member/myMemberInfo", "key", key).getAsJsonObject("datas").get("member_head_show").getAsString();
        assertTrue(head.endsWith(".jpg"));
        // The app keeps under HERD_IMG the same head URL that the server returns.
        assertEquals(head, SharePrefUtil.getString(main, "HERD_IMG", ""));
    }

    @Test
    public void savedHeadShowsLinksOpenTheirScreensAndLogoutEndsTheKey() {
        String key = member("13400000002", "pw", true);
        // Name and head are set on the server before the tab opens, so the tab must load them
        // itself.
        api("member/changemember", "key", key, "member_name", "张三", "pic_head", base64Jpeg(24, 24));
        Activity main = meTab("13400000002");
        assertTrue(screen(main).contains("[134****0002/张三]"));
        assertTrue(idleUntil(() -> hasPicture((ImageView) main.findViewById(R.id.img_logo), 24), 5000));

        int[] links = {R.id.tv_orderlist, R.id.tv_person, R.id.tv_industrytip, R.id.tv_feedback};
        Class<?>[] screens = {MyOrder.class, ChangeMeInfo.class, Industry.class, FeedbackMe.class};
        for (int i = 0; i < links.length; i++) {
            click(main, links[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Industry must be started with needLogin false; the default of true makes a missing
            // extra fail the check.
            assertTrue(screens[i] != Industry.class || !next.getBooleanExtra("needLogin", true));
        }

        // The key is read before logout so it can be tried on the server afterwards.
        String appKey = SharePrefUtil.getString(main, "KEY", "");
        assertTrue(press(main, R.id.tv_logout) instanceof Login);
        assertTrue(main.isFinishing());
        // Any code other than 200 counts as the key having ended; the server is polled for up to
        // three seconds.
        assertTrue(idleUntil(() -> api("member/myMemberInfo", "key", appKey).get("code").getAsInt() != 200, 3000));
    }
}
