/*
 * One end-to-end Robolectric scenario. A publisher opens a report and taps its publish button to
 * reach the Issue screen. Issue refuses to move on until the checked task has a checked item, then
 * goes through shop selection, the order form and payment. Issue is paused and stopped while those
 * later screens run. On restart the test checks that the custom need added earlier is gone once
 * the order is paid, and that Issue's contact button opens ConnectService and closes Issue.
 */
package www.sino.com.freport.activity.report.issue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.utils.IssueConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;
import static www.sino.com.freport.activity.report.issue.IssueFlow.*;

/** Publishing from a report ("发布" -> Issue), and contacting the service from Issue. */
@RunWith(RobolectricTestRunner.class)
public class IssueTest extends AppDriver {
    @Test
    public void reportPublishOpensIssueWhoseTasksGoToSelectShopUntilAnOrderIsPaid() {
        Activity main = publisher("13500000071");
        tap(main, "饮料市场季度观察");
        Activity report = follow(5000);
        Activity issue = press(report, R.id.tv_issue);
        assertTrue(report.isFinishing());
        check(issue, "零食价格");
        click(issue, R.id.tv_issue);
        // 零食价格 is checked but none of its items are yet, so the tap is refused with a toast and no
        // screen opens.
        assertEquals("请至少选中一项 零食价格 的选项", toast());
        tap(issue, "薯片 70g", R.id.img_child_check);
        customNeed(issue, "堆头照片", "拍下门口堆头");
        Activity shop = selectShop(issue, R.id.tv_issue);
        // Issue is backgrounded here, as it would be under SelectShop, so that its later restart
        // and resume run with a paid order behind it.
        controller(issue).pause().stop();
        // The selection handed on lives in the static IssueConfiguration list: two entries, with
        // 零食价格 second.
        assertEquals(2, IssueConfiguration.IssueCheckBoxItems.size());
        assertEquals("零食价格", IssueConfiguration.IssueCheckBoxItems.get(1).getUpname());

        Activity form = orderForm(shop, "天河城超市");
        pickDate(form);
        assertTrue(press(form, R.id.tv_sure) instanceof Payment);
        controller(issue).restart().resume();
        idle(100);
        // After payment the resumed Issue no longer shows the custom need it held before.
        assertFalse(screen(issue).contains("堆头照片"));
        assertTrue(press(issue, R.id.tv_contact) instanceof ConnectService);
        assertTrue(issue.isFinishing());
    }
}
