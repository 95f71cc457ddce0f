/*
 * Walks a new member through the FocusedShop register step: it loads a second page of store types
 * by scrolling, checks a type from that page, refreshes the list, and confirms into a quota screen
 * whose content depends on that type.
 */
package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;

/** The store types a member follows decide the quotas offered next. */
@RunWith(RobolectricTestRunner.class)
public class FocusedShopTest extends AppDriver {
    @Test
    public void aCheckedTypeOfTheNextPageOutlivesRefreshAndPicksTheQuotas() {
        Activity shops = Steps.open("13700000041", FocusedShop.class, "大型超市");
        PullToRefreshListView pull = shops.findViewById(R.id.lv_details);
        ListView list = pull.getRefreshableView();
        // The count includes views beyond the first ten rows, and extra keeps that surplus; after
        // two more rows load, the count is extra + 12.
        int extra = list.getCount() - 10;
        toEnd(pull);
        assertTrue(idleUntil(() -> list.getCount() == extra + 12, 5000));
        check(shops, "数码城");
        refresh(pull);
        // After refreshing, the list shows 11 rows plus the surplus rather than ten, so the type
        // checked on the second page is still in the list.
        assertEquals(extra + 11, list.getCount());

        Activity quotas = shows(press(shops, R.id.btn_sure), "服务");
        assertFalse(screen(quotas).contains("陈列"));
    }
}
