/*
 * Opens a report by tapping its title in the main page list. It checks the title, time line and
 * loaded web page, sharing through the share pop, and the 发布 button. Share results are read back
 * from the member's task/reportShare calls. WeChat is made present or absent through Robolectric's
 * package manager, which decides whether the share is sent with status 1 or 2.
 */
package www.sino.com.freport.activity.report;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.report.issue.Issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sino.com.freport.AppDriver.*;

/** A report opened from the list, its share and its "发布". */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppDriver {

    @Test
    public void reportShowsTheTappedRowAndSharesToAWeChatFriend() throws Exception {
        Activity report = openSecondRow("13600000021");
        assertEquals("调研报告", text(report, R.id.tv_title));
        assertEquals("2024-06-15    华南便利店饮料价格调研", text(report, R.id.tv_time));
        // The web view loads the page of report 2, the same id the share sends.
        assertTrue(shadowOf((WebView) report.findViewById(R.id.wb_datas)).getLastLoadedUrl().endsWith("/feibao/report/2.html"));

        // Registers a WeChat activity that accepts plain-text SEND intents, so the share can
        // resolve to it.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(wechat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        pm.addIntentFilterForActivity(wechat, send);
        Map<String, String> shared = share(report, R.id.btn_take_photo, "13600000021");
        assertEquals("1", shared.get("share_status"));
        assertEquals("微信好友", shared.get("share_type"));
        assertEquals("2", shared.get("report_id"));
        // The started share intent targets WeChat's package, and its text ends with the report's
        // page.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/feibao/report/2.html"));

        assertTrue(press(report, R.id.tv_issue) instanceof Issue);
        // Moving on to Issue closes the report.
        assertTrue(report.isFinishing());
    }

    @Test
    public void withoutWeChatTheShareIsSentAsFailedAndAnUnknownReportShowsTheServersMessage() {
        Activity report = openSecondRow("13600000022");
        // With no WeChat activity registered, the moments share is still reported, as status 2,
        // together with a toast.
        Map<String, String> shared = share(report, R.id.btn_pick_photo, "13600000022");
        assertEquals("2", shared.get("share_status"));
        assertEquals("微信朋友圈", shared.get("share_type"));
        assertEquals("失败未安装微信", toast());

        // An unknown report id shows the server's message as a toast.
        start(new Intent(report, Report.class).putExtra("id", "999"));
        assertTrue(idleUntil(() -> "报告不存在".equals(toast()), 5000));
    }

    private static Activity openSecondRow(String phone) {
        tap(mainPage(phone), "华南便利店饮料价格调研");
        Activity report = follow(3000);
        // The time line is filled only after the report loads, so non-empty text marks the report
        // as ready.
        assertTrue(idleUntil(() -> text(report, R.id.tv_time).length() > 0, 5000));
        return report;
    }

    /** Chooses a share target in the share pop and gives what the member's reportShare sent. */
    private static Map<String, String> share(Activity report, int target, String phone) {
        click(report, R.id.function2);
        View choices = pop();
        assertEquals("微信分享", text(choices, R.id.btn_take_photo));
        assertEquals("微信朋友圈", text(choices, R.id.btn_pick_photo));
        choices.findViewById(target).performClick();
        // Waits until the fake server has a reportShare call from this phone, then returns the
        // first one.
        assertTrue(idleUntil(() -> !calls("task/reportShare", phone).isEmpty(), 5000));
        return calls("task/reportShare", phone).get(0);
    }

    private static String text(Activity activity, int id) {
        // Searches from the window's decor view, so any view in the activity's window can be
        // found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
