/*
 * Drives the order form reached from the publish tab through shop selection. The first test builds
 * an order with a custom need, two tasks, a custom shop and a listed shop, and checks every line
 * the form shows. It then meets the form's refusals in turn: a missing wish date, then a task left
 * with no checked item. That task is deleted through its confirm popup, the order goes through to
 * Payment, and the parameters posted to order/orderup2 are checked. The second test deletes the
 * only task and expects the form to refuse and stay open.
 */
package www.sino.com.freport.activity.report.issue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;
import static www.sino.com.freport.activity.report.issue.IssueFlow.*;

/** Confirm the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest extends AppDriver {
    @Test
    public void orderSendsCheckedItemsShopsAndCustomNeedsThenOpensPayment() {
        Activity main = publisher("13500000051");
        publishTab(main);
        customNeed(main, "货架照片", "拍下整排货架");
        Activity shop = selectShop(main, R.id.function, "饮料价格", "橙汁 1L", "零食价格", "薯片 70g");
        Activity custom = press(shop, R.id.lin_customshop);
        type(custom, R.id.ed_name, "街角小店");
        region(custom.findViewById(R.id.gr_region), 2, 0);
        type(custom, R.id.ed_addr, "文一路 8号");
        click(custom, R.id.tv_save);
        answer(shop, custom);
        Activity form = orderForm(shop, "天河城超市");
        // The custom shop shows its region as picked, 浙江省 with both lower levels left at 全部,
        // followed by its address.
        assertTrue(screen(form).contains("[货架照片] [删除] [饮料价格] [橙汁 1L] [2张] [删除] [零食价格] [薯片 70g] [删除] [调研店铺] "
                + "[街角小店] [浙江省,全部,全部 文一路 8号] [天河城超市] [广东省  广州市  天河区  天河路208号] [所属行业：] [快消品]"));

        click(form, R.id.tv_sure);
        // The date is checked before the items, so this toast comes first while every task still
        // has a checked item.
        assertEquals("请填写期望查看时间", toast());
        pickDate(form);
        // Unchecking the only checked item of 零食价格 makes that task invalid again.
        tap(form, "薯片 70g", R.id.img_child_check);
        click(form, R.id.tv_sure);
        assertEquals("请至少选中一项 零食价格 的选项", toast());
        // Deleting a task asks for confirmation in a popup, and the task goes only once that
        // popup's sure button is pressed.
        tap(form, "零食价格", R.id.tv_cancel);
        pop().findViewById(R.id.tv_sure).performClick();
        assertTrue(press(form, R.id.tv_sure) instanceof Payment);
        // Only the custom need goes out as a custom task. The listed shop goes in store_info,
        // while the custom shop's name, three region levels and address are joined by | in
        // custom_store_info; the wish date is the one pickDate chose.
        Map<String, String> o = sent("order/orderup2");
        assertEquals("13500000051 [] [112] [2030-05-06] [1] [街角小店|浙江省|全部|全部|文一路 8号] [货架照片|拍下整排货架|1]",
                String.format("%s [%s] [%s] [%s] [%s] [%s] [%s]", o.get("member"), o.get("task_ids"), o.get("research_ids"),
                        o.get("wish_reporttime"), o.get("store_info"), o.get("custom_store_info"), o.get("custom_task_info")));
    }

    @Test
    public void withEveryTaskDeletedTheOrderIsRefused() {
        Activity main = publisher("13500000052");
        publishTab(main);
        Activity form = orderForm(selectShop(main, R.id.function, "饮料价格", "橙汁 1L"), "天河城超市");
        pickDate(form);
        // Deleting the only task leaves the order with nothing to send.
        tap(form, "饮料价格", R.id.tv_cancel);
        pop().findViewById(R.id.tv_sure).performClick();
        click(form, R.id.tv_sure);
        assertEquals("没有选择任务", toast());
        assertFalse(form.isFinishing());
    }
}
