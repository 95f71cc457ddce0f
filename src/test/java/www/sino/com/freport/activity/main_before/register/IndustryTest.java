package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.MainPage;
import www.sino.com.freport.fragment.ReportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the industry a member follows, chosen after registering or from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class IndustryTest {
    @Test
    public void oneChildIndustryIsSavedAndRegistrationGoesOnToBrands() {
        Activity industry = Steps.shows(Steps.press(Steps.registered("13700000001"), R.id.btn_sure), "快消品");
        AppDriver.click(industry, R.id.btn_sure);
        assertEquals("请选择关注的类型", AppDriver.toast());

        Steps.tap(industry.getWindow().getDecorView(), "快消品");
        Steps.check(industry, "饮料");
        Steps.tap(industry.getWindow().getDecorView(), "家用电器");
        Steps.check(industry, "厨房电器");
        assertTrue(Steps.press(industry, R.id.btn_sure) instanceof FocusedBrands);
        Map<String, String> sent = Steps.sent("member/changemember");
        assertEquals("2|家用电器", sent.get("industry_p"));
        assertEquals("201|厨房电器", sent.get("industry_c"));
    }

    @Test
    public void fromTheMeTabTheChangeIsBroadcastAndShownThere() {
        Steps.start();
        AppDriver.member("13700000002", "pw", true);
        Activity main = AppDriver.login("13700000002", "pw");
        assertTrue(main instanceof MainPage);
        AppDriver.click(main, R.id.meau_me);
        AppDriver.idle(300);
        assertTrue(AppDriver.screen(main).contains("快消品"));
        AppDriver.click(main, R.id.tv_industrytip);

        Activity industry = Steps.shows(AppDriver.follow(5000), "家用电器");
        Steps.tap(industry.getWindow().getDecorView(), "家用电器");
        Steps.check(industry, "生活电器");
        AppDriver.click(industry, R.id.btn_sure);
        assertTrue(AppDriver.idleUntil(industry::isFinishing, 5000));
        assertEquals(ReportFragment.UPDATA, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals("202|生活电器", Steps.sent("member/changemember").get("industry_c"));

        AppDriver.click(main, R.id.meau_report);
        AppDriver.idle(300);
        AppDriver.click(main, R.id.meau_me);
        AppDriver.idle(300);
        assertTrue(AppDriver.screen(main), AppDriver.screen(main).contains("家用电器"));
    }
}
