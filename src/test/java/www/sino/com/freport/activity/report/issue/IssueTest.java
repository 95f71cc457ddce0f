package www.sino.com.freport.activity.report.issue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import www.sino.com.freport.R;
import www.sino.com.freport.activity.report.Report;
import www.sino.com.freport.utils.IssueConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;
import static www.sino.com.freport.activity.report.issue.IssueFlow.*;

/** J10 from a report ("发布" -> Issue), J11 from Issue. */
@RunWith(RobolectricTestRunner.class)
public class IssueTest {
    @Test
    public void reportPublishOpensIssueWhoseTasksGoToSelectShopUntilAnOrderIsPaid() throws Exception {
        Activity main = mainPage("13500000071").get();
        main.startActivity(new Intent(main, Report.class).putExtra("id", "1")); // as a tap in the report list does
        Activity report = next().get();
        click(report, R.id.tv_issue);
        ActivityController<? extends Activity> controller = next();
        Activity issue = controller.get();
        assertTrue(report.isFinishing());
        assertTrue(idleUntil(() -> row(issue.getWindow().getDecorView(), "零食价格") != null, 5000));
        tap(issue, "零食价格", R.id.img_check);
        click(issue, R.id.tv_issue);
        assertEquals("请至少选中一项 零食价格 的选项", toast());
        tap(issue, "薯片 70g", R.id.img_child_check);
        customNeed(issue, "堆头照片", "拍下门口堆头");
        Activity shop = selectShop(issue, R.id.tv_issue);
        controller.pause().stop();
        assertEquals(2, IssueConfiguration.IssueCheckBoxItems.size());
        assertEquals("零食价格", IssueConfiguration.IssueCheckBoxItems.get(1).getUpname());

        Activity form = orderForm(shop, "天河城超市");
        pickDate(form);
        click(form, R.id.tv_sure);
        assertTrue(next().get() instanceof Payment);
        controller.restart().resume();
        idle(100);
        assertFalse(screen(issue).contains("堆头照片"));
        click(issue, R.id.tv_contact);
        assertTrue(next().get() instanceof ConnectService);
        assertTrue(issue.isFinishing());
    }
}
