/*
 * Tests the report list on the main page, which loads from task/index on its own. The first test
 * clears the static AreaUtils province data and expects the first load to refill it along with ten
 * rows. It then pages: the second page adds one row, and a third scroll sends no further request.
 * The second test filters by report type through the classify popup and checks the report_type
 * each request carried. The third cuts the network through Robolectric's ConnectivityManager
 * shadow and expects the error panel in place of the list. Recovery comes either by reloading
 * through the filter or by the panel's retry.
 */
package www.sino.com.freport.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.utils.AreaUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sino.com.freport.AppDriver.*;

/** The report list on the main page. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest extends AppDriver {

    @Test
    public void listLoadsByItselfFillsTheAreasAndPagesUntilThereIsNoMore() {
        // Cleared so that the check below proves this page's load filled it.
        AreaUtils.mProvinceDatas = null;
        Activity main = mainPage("13600000011");
        assertTrue(idleUntil(() -> rows(main) == 10 && AreaUtils.mProvinceDatas != null, 5000));
        // The province list begins with 全国, and the city map is keyed by province name.
        assertEquals("全国", AreaUtils.mProvinceDatas[0]);
        assertTrue(Arrays.asList(AreaUtils.mCitisDatasMap.get("广东省")).contains("广州市"));

        toEnd(main.findViewById(R.id.lv_details));
        // A second page of only one row means there is nothing further.
        assertTrue(idleUntil(() -> rows(main) == 11, 5000));
        toEnd(main.findViewById(R.id.lv_details));
        idle(1500);
        // Only two requests were made, curpage 1 and 2, so the third scroll asked for nothing.
        assertEquals(Arrays.asList("1", "2"), asked("13600000011", "curpage"));
        assertEquals(View.GONE, main.findViewById(R.id.text).getVisibility());
    }

    @Test
    public void classifyPopReloadsWithItsReportType() {
        Activity main = mainPage("13600000012");
        assertTrue(idleUntil(() -> rows(main) == 10, 5000));
        click(main, R.id.tv_classify);
        tap(pop(), "行业报告");
        // 行业报告 gives six rows and 调研报告 five, each without the other type.
        assertTrue(idleUntil(() -> rows(main) == 6, 5000));
        assertFalse(screen(main).contains("[调研报告]"));
        click(main, R.id.tv_classify);
        tap(pop(), "调研报告");
        assertTrue(idleUntil(() -> rows(main) == 5, 5000));
        assertFalse(screen(main).contains("[行业报告]"));
        // report_type is 0 for the first, unfiltered load, then 1 and 2 for the two choices.
        assertEquals(Arrays.asList("0", "1", "2"), asked("13600000012", "report_type"));
    }

    @Test
    public void netErrorPanelRetryReloads() {
        Activity main = mainPage("13600000013");
        assertTrue(idleUntil(() -> rows(main) == 10, 5000));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be put back; while it is null, the page shows its
        // error panel.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The page only notices on a reload, which choosing 全部分类 triggers.
        click(main, R.id.tv_classify);
        tap(pop(), "全部分类");
        View panel = main.findViewById(R.id.lin_neterror);
        assertTrue(idleUntil(() -> panel.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, main.findViewById(R.id.lv_details).getVisibility());

        // reloaded from the filter: the list comes back in place of the panel
        shadowOf(cm).setActiveNetworkInfo(network);
        click(main, R.id.tv_classify);
        tap(pop(), "全部分类");
        assertTrue(idleUntil(() -> panel.getVisibility() == View.GONE, 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_details).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, R.id.tv_classify);
        tap(pop(), "全部分类");
        assertTrue(idleUntil(() -> panel.getVisibility() == View.VISIBLE, 5000));
        shadowOf(cm).setActiveNetworkInfo(network);
        // The panel's retry button reloads the first page by itself.
        click(main, R.id.tv_net_error);
        assertTrue(idleUntil(() -> rows(main) == 10, 5000));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_details).getVisibility());
    }

    private static int rows(Activity main) {
        // Rows are counted on the wrapped adapter, which leaves out the list's header and footers.
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_details)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** What the list sent to task/index under that name, one value a request. */
    private static List<String> asked(String phone, String name) {
        // calls gives the parameter maps sent to task/index for that phone, in the order the
        // requests were made.
        List<String> values = new ArrayList<>();
        for (Map<String, String> r : calls("task/index", phone)) {
            values.add(r.get(name));
        }
        return values;
    }
}
