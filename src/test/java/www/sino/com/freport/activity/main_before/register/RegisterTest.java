/*
 * Registration tests that start from the app's launch and pass through Login, Register and
 * RegisterTip to Industry, against the fake server controlled by AppDriver.server(). One test
 * follows the code countdown and a successful sign-up. The other checks a malformed phone, an
 * already registered phone and a wrong code, each reported by a toast, with the code button usable
 * again afterwards.
 */
package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.main_before.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppDriver {
    @Before
    public void setUp() {
        // Runs before every test, so each app launch sees the server report apk version 1.0.
        AppDriver.server().setApkVersion("1.0");
    }

    @Test
    public void newUserRegistersFromLoginThroughRegisterTipToIndustry() {
        Activity register = openRegister();

        Button code = getCode(register, "13800000011");
        assertFalse(code.isEnabled());
        // The fake server keeps the code it generated for that phone, so the test can type the
        // matching one.
        String sent = AppDriver.server().smsCode("13800000011");
        assertNotNull(sent);
        assertEquals("验证码已发送", AppDriver.toast());
        // After 30 seconds the countdown is still running, so the label ends in 秒 and the button
        // stays disabled. After 31 more seconds, 61 in all, the countdown has ended, and the label
        // and enabled state are restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(code.getText().toString().endsWith("秒"));
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());

        fill(register, sent, "pw11");
        AppDriver.click(register, R.id.tv_register);
        Activity tip = AppDriver.follow(5000);
        assertTrue(tip instanceof RegisterTip);
        AppDriver.click(tip, R.id.btn_sure);
        Activity industry = AppDriver.follow(2000);
        assertTrue(industry instanceof Industry);
        // Arriving from registration, Industry is told it needs a login and hides its back button.
        assertTrue(industry.getIntent().getBooleanExtra("needLogin", false));
        assertEquals(View.GONE, industry.findViewById(R.id.back).getVisibility());
    }

    @Test
    public void refusedCodeOrRegistrationShowsTheServerMessageAndFreesTheButton() {
        Activity register = openRegister();
        // A seven-digit number is refused with a toast, and the button stays enabled.
        Button code = getCode(register, "1380000");
        assertEquals("请输入正确的手机号码", AppDriver.toast());
        assertTrue(code.isEnabled());

        // Because this member is created before the code is requested, the server refuses it as
        // already registered.
        AppDriver.member("13800000012", "pw12", false);
        getCode(register, "13800000012");
        assertEquals("该手机号已注册", AppDriver.toast());
        assertTrue(code.isEnabled());

        getCode(register, "13800000013");
        // With a wrong code, the register call fails with the server's message, and the code
        // button returns to its idle label and enabled state.
        fill(register, "000000", "pw13");
        AppDriver.click(register, R.id.tv_register);
        assertTrue(AppDriver.idleUntil(() -> "验证码错误".equals(AppDriver.toast()), 5000));
        assertTrue(code.isEnabled());
        assertEquals("获取验证码", code.getText().toString());

        AppDriver.click(register, R.id.tv_login);
        assertTrue(AppDriver.follow(2000) instanceof Login);
    }

    /** From the app's start: Welcome -> Login -> "注册". */
    private static Activity openRegister() {
        Activity login = AppDriver.startApp();
        AppDriver.click(login, R.id.tv_register);
        Activity register = AppDriver.follow(2000);
        assertTrue(register instanceof Register);
        return register;
    }

    /** Types the phone, taps "get code" and waits for the server's answer. */
    private static Button getCode(Activity register, String phone) {
        AppDriver.type(register, R.id.ed_account, phone);
        // Clearing earlier toasts first means the wait below ends on this click's answer rather
        // than a leftover message.
        ShadowToast.reset();
        AppDriver.click(register, R.id.btn_verification);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.toast() != null, 5000));
        // Returned after the answer so callers can check its enabled state and label.
        return (Button) register.findViewById(R.id.btn_verification);
    }

    /**
     * Types the code and password; the phone was already entered by getCode.
     */
    private static void fill(Activity register, String code, String pwd) {
        AppDriver.type(register, R.id.ed_verification, code);
        AppDriver.type(register, R.id.ed_password, pwd);
    }
}
