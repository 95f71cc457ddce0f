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

/** J5: the store types a member follows decide the quotas offered next. */
@RunWith(RobolectricTestRunner.class)
public class FocusedShopTest {
    @Test
    public void aCheckedTypeOfTheNextPageOutlivesRefreshAndPicksTheQuotas() {
        Steps.registered("13700000041");
        Activity shops = Steps.open(FocusedShop.class, "大型超市");
        PullToRefreshListView pull = shops.findViewById(R.id.lv_details);
        ListView list = pull.getRefreshableView();
        int extra = list.getCount() - 10;
        Steps.toEnd(pull);
        assertTrue(AppDriver.idleUntil(() -> list.getCount() == extra + 12, 5000));
        Steps.check(shops, "数码城");
        Steps.refresh(pull);
        assertEquals(extra + 11, list.getCount());

        Activity quotas = Steps.shows(Steps.press(shops, R.id.btn_sure), "服务");
        assertFalse(AppDriver.screen(quotas).contains("陈列"));
    }
}
