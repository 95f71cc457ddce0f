/*
 * Walks the four follow steps (brands, store types, quotas and areas), each opened by the previous
 * step's sure button, and checks what myFollowsUp receives and the store count shown. The second
 * test pages through the brand list and refreshes it. It then skips every later step with the
 * function button, so only the brand choice is sent.
 */
package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;

/** Brands, store types, quotas and areas followed, and the stores they match. */
@RunWith(RobolectricTestRunner.class)
public class FocusedBrandsTest extends AppDriver {
    @Test
    public void checkedChoicesOfEveryStepAreSentAndTheMatchingStoresShown() {
        Activity brands = Steps.open("13700000011", FocusedBrands.class, "清泉");
        check(brands, "清泉");
        check(brands, "果园");
        check(brands, "麦香");
        // Checking 果园 a second time unchecks it, which is why brandIds carries only two ids.
        check(brands, "果园");
        // The typed text goes into otherBrands, expected here with a second part of null.
        type(brands, R.id.ed_other, "本地老字号");
        Activity shops = shows(press(brands, R.id.btn_sure), "便利店");
        check(shops, "便利店");
        Activity quotas = shows(press(shops, R.id.btn_sure), "库存");
        assertFalse(screen(quotas).contains("促销"));
        check(quotas, "价格");
        tap(quotas, "陈列");
        check(quotas, "货架位置");
        Activity areas = shows(press(quotas, R.id.btn_sure), "四川省");
        tap(areas, "广东省");
        View pop = pop();
        tap(pop, "广州市");
        pop.findViewById(R.id.tv_sure).performClick();
        Activity result = shows(press(areas, R.id.btn_sure), "家");

        assertTrue(screen(result).contains("[1  家]"));
        assertEquals(1, SharePrefUtil.getInt(result, "FOLLIOW", 0));
        Map<String, String> sent = sent("memberfollow/myFollowsUp");
        assertEquals("1||3", sent.get("brandIds"));
        assertEquals("本地老字号|null", sent.get("otherBrands"));
        assertEquals("2", sent.get("store_typeIds"));
        assertEquals("1||2||3||4", sent.get("quotaIds"));
        assertEquals("广东省|广州市", sent.get("area_infos"));
        assertTrue(press(result, R.id.btn_next) instanceof CorporationInfo);
    }

    @Test
    public void pagesLoadToTheEndAndRefreshKeepsOnlyCheckedRowsThenEveryStepCanBeSkipped() {
        Activity brands = Steps.open("13700000012", FocusedBrands.class, "清泉");
        PullToRefreshListView pull = brands.findViewById(R.id.lv_details);
        ListView list = pull.getRefreshableView();
        // With a first page of ten, getCount is ten plus the footer and refresh rows. Subtracting
        // 10 leaves extra, so later counts compare data rows only.
        int extra = list.getCount() - 10; // the footer and the pull-to-refresh rows
        toEnd(pull);
        // Reaching the end loads a second page of ten, twenty data rows in all.
        assertTrue(idleUntil(() -> list.getCount() == extra + 20, 5000));
        check(brands, "红叶");
        toEnd(pull);
        // The third page holds only five rows, 25 in all, which ends the list. A further pull to
        // the end adds nothing and leaves no loading text.
        assertTrue(idleUntil(() -> list.getCount() == extra + 25, 5000));
        toEnd(pull);
        assertTrue(screen(brands).contains("鲜达"));
        assertFalse(screen(brands).contains("正在加载"));

        refresh(pull);
        // Refresh reloads the first ten rows and keeps the one checked row from a later page, 红叶,
        // giving eleven.
        assertEquals(extra + 11, list.getCount());

        Activity step = press(brands, R.id.btn_sure);
        // The next three steps are each skipped with the function button, landing on the result
        // screen.
        for (int i = 0; i < 3; i++) {
            step = press(step, R.id.function);
        }
        assertTrue(screen(shows(step, "家")).contains("[24  家]"));
        Map<String, String> sent = sent("memberfollow/myFollowsUp");
        assertEquals("11", sent.get("brandIds"));
        // Besides brandIds, only endpoint, key and member remain, so the skipped steps add no
        // fields.
        assertEquals("[brandIds, endpoint, key, member]", new java.util.TreeSet<>(sent.keySet()).toString());
    }
}
