/*
 * Tests the shop picker, reached through the private selectShop helper with 饮料价格 and its 橙汁 1L.
 * The first test reads the store rows with their distances and pages the list twice by scrolling
 * to its end. It then narrows the list by shop type and by region, and moves on with one store
 * checked. The second test fills the custom shop form, whose save is refused until name, region
 * and address are set, and adds a second entry. It expects both custom shops listed at the top and
 * handed on as the only selections in IssueConfiguration.ShopItems, both marked custom.
 */
package www.sino.com.freport.activity.report.issue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.utils.IssueConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;
import static www.sino.com.freport.activity.report.issue.IssueFlow.*;

/** Choose the shops, custom shops among them. */
@RunWith(RobolectricTestRunner.class)
public class SelectShopTest extends AppDriver {
    @Test
    public void storesPageAndFilterWithTheirDistanceAndACheckedOneGoesToOrderForm() {
        Activity shop = selectShop("13500000031");
        assertTrue(screen(shop).contains("[天河城超市] [广东省  广州市  天河区  天河路208号] [0m] "
                + "[北京路便利店] [广东省  广州市  越秀区  北京路112号] [5.7km]"));
        click(shop, R.id.function);
        // No shop is checked yet, so moving on is refused.
        assertEquals("至少选择一家店铺", toast());

        PullToRefreshListView pull = shop.findViewById(R.id.lv_result);
        ListView stores = pull.getRefreshableView();
        // The first page holds ten stores, so the rest of the ListView's count is worked out once
        // and later checks can be written as store totals.
        int frames = stores.getCount() - 10; // the list's own header and footers
        toEnd(pull);
        // A full second page brings the stores to 20, and the third holds only four, 24 in all.
        assertTrue(idleUntil(() -> stores.getCount() == 20 + frames, 5000));
        toEnd(pull);
        assertTrue(idleUntil(() -> stores.getCount() == 24 + frames, 5000));
        // With the last page short, no loading row is left at the bottom.
        assertNull(find(shop, "正在加载"));

        click(shop, R.id.tv_level1);
        // The type filter opens as a popup list whose first entry is 全部.
        ListView types = (ListView) pop();
        assertEquals("全部", types.getAdapter().getItem(0));
        types.performItemClick(null, 2, 2); // 便利店
        // Only three stores are of that type; picking province 1 and city 1 then leaves one.
        assertTrue(idleUntil(() -> stores.getCount() == 3 + frames, 5000));
        region(shop.findViewById(R.id.tv_level2), 1, 1); // 广东省 广州市
        assertTrue(idleUntil(() -> stores.getCount() == 1 + frames, 5000));
        assertTrue(orderForm(shop, "北京路便利店") instanceof OrderForm);
        assertEquals(1, IssueConfiguration.ShopItems.size());
        // The checked store is saved by its id, here 2.
        assertEquals("2", IssueConfiguration.ShopItems.get(0).getId());
    }

    @Test
    public void customShopsComeBackCheckedAtTheTop() {
        Activity shop = selectShop("13500000032");
        Activity custom = press(shop, R.id.lin_customshop);
        // Each save is refused with the toast for the first empty field: name, then region, then
        // address.
        click(custom, R.id.tv_save);
        assertEquals("请填写名称", toast());
        type(custom, R.id.ed_name, "街角小店");
        click(custom, R.id.tv_save);
        assertEquals("请填写省市区", toast());
        region(custom.findViewById(R.id.gr_region), 2, 0);
        click(custom, R.id.tv_save);
        assertEquals("请填写详细地址", toast());
        type(custom, R.id.ed_addr, "文一路8号");
        // tv_add appends a second blank entry to lv_details, and the idle lets it be laid out
        // before getChildAt(1) is read.
        click(custom, R.id.tv_add);
        idle(100);
        View second = ((ViewGroup) custom.findViewById(R.id.lv_details)).getChildAt(1);
        type(second, R.id.ed_name, "胡同小卖部");
        region(second.findViewById(R.id.gr_region), 4, 0);
        type(second, R.id.ed_addr, "南锣鼓巷1号");
        click(custom, R.id.tv_save);
        // The custom screen's result is delivered back to the picker.
        answer(shop, custom);

        // Both custom shops sit above the first listed store, in the order they were entered.
        assertTrue(screen(shop).contains("[+ 自定义店铺] [街角小店] [浙江省,全部,全部 文一路8号] "
                + "[胡同小卖部] [北京市,全部,全部 南锣鼓巷1号] [天河城超市]"));
        // No listed store is checked, so the custom shops alone are enough to move on.
        assertTrue(orderForm(shop) instanceof OrderForm);
        assertEquals(2, IssueConfiguration.ShopItems.size());
        assertTrue(IssueConfiguration.ShopItems.get(0).isCustom && IssueConfiguration.ShopItems.get(1).isCustom);
    }

    /**
     * Logs a publisher in, opens the publish tab and moves on with 饮料价格 and 橙汁 1L. It hides
     * IssueFlow.selectShop, which is why that one is called by its class name.
     */
    private static Activity selectShop(String phone) {
        Activity main = publisher(phone);
        publishTab(main);
        return IssueFlow.selectShop(main, R.id.function, "饮料价格", "橙汁 1L");
    }
}
