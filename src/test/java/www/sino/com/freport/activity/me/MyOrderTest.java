/*
 * Covers the order list reached from the Me tab, with orders created through order/orderup2. It
 * checks the newest order shown first with its items, store count and coloured status, and a
 * picture viewer. It also checks ConnectMe posting to task/ocustomerserviceup, paging by
 * scrolling, the net-error and empty panels, and a contact refused for another member's order.
 */
package www.sino.com.freport.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sino.com.freport.AppDriver.*;

/** My orders, paged, with pictures and the contact to customer service (ConnectMe). */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest extends AppDriver {
    /** A member with n orders: research 111 and 112 in store 1 (and 2 on odd turns); the ids of the orders. */
    private static String[] orders(String phone, int n) {
        // Each order asks for research 111 and 112, and odd turns add store 2. With n = 12, orders
        // 1, 3 … 11 cover two stores, so ids[11], the newest, lists two shops.
        String key = member(phone, "pw", true);
        String[] ids = new String[n];
        for (int i = 0; i < n; i++) {
            ids[i] = api("order/orderup2", "key", key, "research_ids", "111||112",
                    "store_info", i % 2 == 1 ? "1||2" : "1", "wish_reporttime", "2030-01-01").get("id").getAsString();
        }
        return ids;
    }

    @Test
    public void ordersLoadPageShowPicturesAndContactSendsTheOrderId() {
        String[] ids = orders("13400000021", 12);
        Activity main = meTab("13400000021");
        Activity orders = shows(press(main, R.id.tv_orderlist), "[联系客服]");
        PullToRefreshListView pull = orders.findViewById(R.id.lv_details);
        ListView list = pull.getRefreshableView();
        // The order code shown is FR, then today's date as yyyyMMdd, then the order id.
        String newest = "订单号 :FR" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ids[11];
        assertTrue(screen(orders).contains("[" + newest + "] [待确认] [饮料价格] [矿泉水 550ml] [饮料价格] [橙汁 1L]"
                + " [共检查分布在    广东省    地区的  2  家店铺] [联系客服]"));
        TextView info = orders.findViewById(R.id.tv_order_info);
        // Takes the colour spans covering offset 11 of the order info text; the first of them must
        // use yellow_01.
        ForegroundColorSpan[] spans = ((Spanned) info.getText()).getSpans(11, 12, ForegroundColorSpan.class);
        assertEquals(orders.getResources().getColor(R.color.yellow_01), spans[0].getForegroundColor());

        // the second picture row (橙汁, two demo pictures) opens the viewer on both
        ((ViewGroup) list.getChildAt(1)).getChildAt(2).findViewById(R.id.img_photo).performClick();
        PopupWindow viewer = popup();
        assertTrue(viewer.isShowing());
        assertEquals(2, ((ViewPager) viewer.getContentView().findViewById(R.id.vp_pic)).getAdapter().getCount());
        viewer.dismiss();

        // findViewById returns the first contact button, which belongs to the newest order.
        // ConnectMe therefore shows that order and posts its id.
        orders.findViewById(R.id.tv_order_connect).performClick();
        Activity connect = follow(3000);
        assertTrue(screen(connect).contains("[" + newest + "] [待确认]"));
        type(connect, R.id.ed_description, "报告什么时候出");
        click(connect, R.id.tv_submit);
        assertTrue(idleUntil(connect::isFinishing, 5000));
        Map<String, String> last = sent("task/ocustomerserviceup");
        assertEquals(ids[11], last.get("order_id"));
        assertEquals("报告什么时候出", last.get("needs_desc"));
        assertEquals("13400000021", last.get("member"));

        // scrolled to the end: the next page is asked and the footer goes when there is no more
        int count = list.getCount();
        toEnd(pull);
        assertTrue(idleUntil(() -> list.getCount() == count + 2, 5000));
        assertFalse(screen(orders).contains("正在加载"));
    }

    @Test
    public void noOrdersShowTheEmptyPanelAfterANetErrorAndRetry() {
        member("13400000024", "pw", true);
        Activity main = meTab("13400000024");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The live network info is kept so it can be restored before the retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity orders = press(main, R.id.tv_orderlist);
        View error = orders.findViewById(R.id.lin_neterror), empty = orders.findViewById(R.id.lin_nodata);
        assertTrue(idleUntil(() -> error.getVisibility() == View.VISIBLE, 5000));

        shadowOf(cm).setActiveNetworkInfo(network);
        click(orders, R.id.tv_net_error);
        // After a retry with the network back, a member with no orders sees the empty panel, and
        // both the error panel and the list are hidden.
        assertTrue(idleUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, orders.findViewById(R.id.lv_details).getVisibility());
    }

    @Test
    public void contactAboutAnotherMembersOrderShowsTheServersMsg() {
        // Starts ConnectMe directly with an order id owned by another member. The server's refusal
        // appears as a toast, and the screen stays open.
        String other = orders("13400000022", 1)[0];
        member("13400000023", "pw", true);
        Activity main = meTab("13400000023");
        Activity connect = start(new Intent(main, ConnectMe.class)
                .putExtra("id", other).putExtra("code", "FR1").putExtra("status", "待确认"));
        type(connect, R.id.ed_description, "问一下");
        click(connect, R.id.tv_submit);
        assertTrue(idleUntil(() -> "订单不存在".equals(toast()), 5000));
        assertFalse(connect.isFinishing());
    }
}
