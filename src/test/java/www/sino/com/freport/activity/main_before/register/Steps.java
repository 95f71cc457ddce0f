package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import www.sino.com.freport.AppDriver;

import static org.junit.Assert.assertTrue;

/** What the tests of the register screens share: a new member at the start of the register steps. */
final class Steps {
    /** A new member (no industry, no follows) logs in through the Login screen and lands on RegisterTip. */
    static Activity registered(String phone) {
        AppDriver.member(phone, "pw", false);
        Activity tip = AppDriver.login(phone, "pw");
        assertTrue(tip instanceof RegisterTip);
        return tip;
    }

    /** A new member opens a register step as the step before it does; it is returned once it shows that text. */
    static Activity open(String phone, Class<? extends Activity> step, String text) {
        registered(phone);
        return AppDriver.shows(AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), step)), text);
    }
}
