/*
 * Drives the main page for one logged-in account by clicking the tab labels. After each click it
 * checks which fragment text is on screen and that only the chosen label carries the highlight
 * colour. It then presses back twice: the first press opens a confirmation pop whose cancel leaves
 * the page running, and the second pop's sure button finishes the activity.
 */
package www.sino.com.freport.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main page's tabs and the way out. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest extends AppDriver {

    @Test
    public void tabsSwapFragmentsAndColoursAndBackAsksBeforeClosing() {
        Activity main = AppDriver.mainPage("13600000001");
        AppDriver.shows(main, "[饮料市场季度观察]");
        assertColours(main, R.id.meau_report);

        AppDriver.click(main, R.id.meau_issue);
        AppDriver.shows(main, "[发布调研需求]");
        assertFalse(AppDriver.screen(main).contains("[全部分类]"));
        assertColours(main, R.id.meau_issue);

        AppDriver.click(main, R.id.meau_me);
        AppDriver.shows(main, "[个人中心]");
        assertFalse(AppDriver.screen(main).contains("[发布调研需求]"));
        assertColours(main, R.id.meau_me);

        AppDriver.click(main, R.id.meau_report);
        // One wait covers both sides of the switch back: the report list text returns and the
        // personal-centre text is gone, so the earlier fragment no longer shows.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.screen(main).contains("[全部分类]")
                && !AppDriver.screen(main).contains("[个人中心]"), 5000));
        assertColours(main, R.id.meau_report);

        main.onBackPressed();
        View back = AppDriver.pop();
        assertEquals(main.getString(R.string.pop_back_main), ((TextView) back.findViewById(R.id.tv_title)).getText().toString());
        back.findViewById(R.id.tv_cancel).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AppDriver.pop().findViewById(R.id.tv_sure).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * The tab whose id equals chosen must use general_text03 and the other two general_text04.
     * Both are compared as resolved colour ints against each label's current text colour.
     */
    private static void assertColours(Activity main, int chosen) {
        for (int tab : new int[]{R.id.meau_report, R.id.meau_issue, R.id.meau_me}) {
            int colour = main.getResources().getColor(tab == chosen ? R.color.general_text03 : R.color.general_text04);
            assertEquals(colour, ((TextView) main.findViewById(tab)).getCurrentTextColor());
        }
    }
}
