package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5: brands, store types, quotas and areas followed, and the stores they match. */
@RunWith(RobolectricTestRunner.class)
public class FocusedBrandsTest {
    @Test
    public void checkedChoicesOfEveryStepAreSentAndTheMatchingStoresShown() {
        Steps.registered("13700000011");
        Activity brands = Steps.open(FocusedBrands.class, "清泉");
        Steps.check(brands, "清泉");
        Steps.check(brands, "果园");
        Steps.check(brands, "麦香");
        Steps.check(brands, "果园");
        ((TextView) brands.findViewById(R.id.ed_other)).setText("本地老字号");
        Activity shops = Steps.shows(Steps.press(brands, R.id.btn_sure), "便利店");
        Steps.check(shops, "便利店");
        Activity quotas = Steps.shows(Steps.press(shops, R.id.btn_sure), "库存");
        assertFalse(AppDriver.screen(quotas).contains("促销"));
        Steps.check(quotas, "价格");
        Steps.tap(quotas.getWindow().getDecorView(), "陈列");
        Steps.check(quotas, "货架位置");
        Activity areas = Steps.shows(Steps.press(quotas, R.id.btn_sure), "四川省");
        Steps.tap(areas.getWindow().getDecorView(), "广东省");
        View pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Steps.tap(pop, "广州市");
        pop.findViewById(R.id.tv_sure).performClick();
        Activity result = Steps.shows(Steps.press(areas, R.id.btn_sure), "家");

        assertTrue(AppDriver.screen(result).contains("[1  家]"));
        assertEquals(1, SharePrefUtil.getInt(result, "FOLLIOW", 0));
        Map<String, String> sent = Steps.sent("memberfollow/myFollowsUp");
        assertEquals("1||3", sent.get("brandIds"));
        assertEquals("本地老字号|null", sent.get("otherBrands"));
        assertEquals("2", sent.get("store_typeIds"));
        assertEquals("1||2||3||4", sent.get("quotaIds"));
        assertEquals("广东省|广州市", sent.get("area_infos"));
        assertTrue(Steps.press(result, R.id.btn_next) instanceof CorporationInfo);
    }

    @Test
    public void pagesLoadToTheEndAndRefreshKeepsOnlyCheckedRowsThenEveryStepCanBeSkipped() {
        Steps.registered("13700000012");
        Activity brands = Steps.open(FocusedBrands.class, "清泉");
        PullToRefreshListView pull = brands.findViewById(R.id.lv_details);
        ListView list = pull.getRefreshableView();
        int extra = list.getCount() - 10; // the footer and the pull-to-refresh rows
        Steps.toEnd(pull);
        assertTrue(AppDriver.idleUntil(() -> list.getCount() == extra + 20, 5000));
        Steps.check(brands, "红叶");
        Steps.toEnd(pull);
        assertTrue(AppDriver.idleUntil(() -> list.getCount() == extra + 25, 5000));
        Steps.toEnd(pull);
        assertTrue(AppDriver.screen(brands).contains("鲜达"));
        assertFalse(AppDriver.screen(brands).contains("正在加载"));

        Steps.refresh(pull);
        assertEquals(extra + 11, list.getCount());

        Activity step = Steps.press(brands, R.id.btn_sure);
        for (int i = 0; i < 3; i++) {
            step = Steps.press(step, R.id.function);
        }
        assertTrue(AppDriver.screen(Steps.shows(step, "家")).contains("[24  家]"));
        Map<String, String> sent = Steps.sent("memberfollow/myFollowsUp");
        assertEquals("11", sent.get("brandIds"));
        assertEquals("[brandIds, endpoint, key, member]", new java.util.TreeSet<>(sent.keySet()).toString());
    }
}
