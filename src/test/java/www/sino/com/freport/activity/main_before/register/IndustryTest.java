/*
 * Robolectric tests of the Industry screen, reached from RegisterTip after registering or from the
 * Me tab's industry tip. Both tests check one child industry and confirm. The choice is posted to
 * member/changemember as id|name pairs for the parent and the child. In the Me tab flow, a
 * broadcast lets the Me tab show the new industry.
 */
package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.fragment.ReportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sino.com.freport.AppDriver.*;

/** The industry a member follows, chosen after registering or from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class IndustryTest extends AppDriver {
    @Test
    public void oneChildIndustryIsSavedAndRegistrationGoesOnToBrands() {
        Activity industry = shows(press(Steps.registered("13700000001"), R.id.btn_sure), "快消品");
        click(industry, R.id.btn_sure);
        // Confirming with nothing checked is refused with a toast, and the screen stays open.
        assertEquals("请选择关注的类型", toast());

        tap(industry, "快消品");
        check(industry, "饮料");
        tap(industry, "家用电器");
        check(industry, "厨房电器");
        // After 饮料 under 快消品 is checked, the member moves to 家用电器 and checks 厨房电器, and only that
        // choice is sent: industry_p is 2|家用电器 and industry_c is 201|厨房电器.
        assertTrue(press(industry, R.id.btn_sure) instanceof FocusedBrands);
        Map<String, String> sent = sent("member/changemember");
        assertEquals("2|家用电器", sent.get("industry_p"));
        assertEquals("201|厨房电器", sent.get("industry_c"));
    }

    @Test
    public void fromTheMeTabTheChangeIsBroadcastAndShownThere() {
        Activity main = mainPage("13700000002");
        click(main, R.id.meau_me);
        idle(300);
        assertTrue(screen(main).contains("快消品"));
        click(main, R.id.tv_industrytip);

        Activity industry = shows(follow(5000), "家用电器");
        tap(industry, "家用电器");
        check(industry, "生活电器");
        click(industry, R.id.btn_sure);
        assertTrue(idleUntil(industry::isFinishing, 5000));
        // The first broadcast the app sends carries the ReportFragment.UPDATA action.
        assertEquals(ReportFragment.UPDATA, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals("202|生活电器", sent("member/changemember").get("industry_c"));

        // Switching to the report tab and back rebuilds the Me tab, which must now show the new
        // parent industry.
        click(main, R.id.meau_report);
        idle(300);
        click(main, R.id.meau_me);
        idle(300);
        assertTrue(screen(main), screen(main).contains("家用电器"));
    }
}
