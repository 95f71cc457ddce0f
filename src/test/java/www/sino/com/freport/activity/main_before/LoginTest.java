/*
 * Walks the login screen from a fresh app start. A member set up with true logs in to the main
 * page, and a later start skips login. A member set up with false first meets the empty-field and
 * wrong-password toasts, then lands on the register tip. setUp gives the server the same version,
 * so each start reaches login instead of an update pop.
 */
package www.sino.com.freport.activity.main_before;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.MainPage;
import www.sino.com.freport.activity.main_before.register.RegisterTip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppDriver {
    @Before
    public void setUp() {
        AppDriver.server().setApkVersion("1.0");
    }

    @Test
    public void memberWithIndustryAndFollowsLogsInFromTheStartToMainPage() {
        AppDriver.member("13800000001", "pw1", true);
        Activity login = AppDriver.startApp();
        assertTrue(login instanceof Login);
        type(login, "13800000001", "pw1");
        AppDriver.click(login, R.id.tv_login);
        assertTrue(AppDriver.follow(5000) instanceof MainPage);

        // A second start goes straight to the main page, so the successful login is remembered
        // between starts.
        assertTrue(AppDriver.startApp() instanceof MainPage);
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnLoginAndNewMemberGoesToRegisterTip() {
        AppDriver.member("13800000002", "pw2", false);
        Activity login = AppDriver.startApp();
        AppDriver.click(login, R.id.tv_login);
        // The short idle gives the toast time to appear. Both fields are still empty, so the
        // phone-number prompt is expected before any password check.
        AppDriver.idle(500);
        assertEquals("请输入手机号", AppDriver.toast());
        type(login, "13800000002", "");
        AppDriver.click(login, R.id.tv_login);
        AppDriver.idle(500);
        assertEquals("请输入密码", AppDriver.toast());
        type(login, "13800000002", "bad");
        AppDriver.click(login, R.id.tv_login);
        assertTrue(AppDriver.idleUntil(() -> "密码错误".equals(AppDriver.toast()), 5000));
        // No activity follows the wrong password within the short wait given.
        assertNull(AppDriver.follow(200));

        assertTrue(AppDriver.login("13800000002", "pw2") instanceof RegisterTip);
        // A new start after a login that only reached the register tip returns to login with the
        // account already filled in.
        Activity next = AppDriver.startApp();
        assertTrue(next instanceof Login);
        assertEquals("13800000002", ((TextView) next.findViewById(R.id.ed_account)).getText().toString());
    }

    /**
     * Each call sets both the account and the password, so every case starts from a known pair of
     * field values.
     */
    private static void type(Activity login, String account, String pwd) {
        AppDriver.type(login, R.id.ed_account, account);
        AppDriver.type(login, R.id.ed_password, pwd);
    }
}
