/*
 * Covers the payment screen that follows a confirmed order. The first test waits for the tip popup
 * Payment shows on its own, fills mail and WeChat id, and finishes to MyOrder. It checks the
 * order/reporereceiveup parameters against the id Payment was started with. After the main page is
 * restarted, its publish tab has dropped the custom need and shows its task groups again. The
 * second test starts Payment directly with an id that is not the member's and expects a refusal
 * toast while the screen stays open.
 */
package www.sino.com.freport.activity.report.issue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.me.MyOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;
import static www.sino.com.freport.activity.report.issue.IssueFlow.*;

/** Where the report goes; a paid order clears the publish tab. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppDriver {
    @Test
    public void mailAndWeChatAreSentThenMyOrderOpensAndThePublishTabForgetsTheOrder() {
        Activity main = publisher("13500000061");
        publishTab(main);
        customNeed(main, "货架照片", "拍下整排货架");
        Activity shop = selectShop(main, R.id.function, "饮料价格", "橙汁 1L");
        // The main page is stopped here so its later restart runs with the order already paid.
        controller(main).pause().stop();
        Activity form = orderForm(shop, "天河城超市");
        pickDate(form);
        Activity payment = press(form, R.id.tv_sure);

        // The popup opens some time after Payment starts, so it is polled for up to two seconds.
        assertTrue(idleUntil(() -> pop() != null, 2000));
        assertEquals(payment.getString(R.string.issue_tip), ((TextView) pop().findViewById(R.id.tv_title)).getText().toString());
        pop().findViewById(R.id.tv_sure).performClick();
        type(payment, R.id.ed_mail, "buyer@example.cn");
        type(payment, R.id.ed_wx, "buyer_wx");
        Activity myOrder = press(payment, R.id.tv_finish);
        assertTrue(myOrder instanceof MyOrder);
        assertEquals("提交成功", toast());
        Map<String, String> r = sent("order/reporereceiveup");
        // The id the server received is the one in Payment's intent, tying the receiving details
        // to the order the form created.
        assertEquals(payment.getIntent().getStringExtra("id") + " buyer@example.cn buyer_wx",
                r.get("order_id") + " " + r.get("receive_email") + " " + r.get("receive_wet"));

        myOrder.finish();
        controller(main).restart().resume();
        idle(100);
        assertFalse(screen(main).contains("货架照片"));
        assertTrue(screen(main).contains("[+ 自定义需求] [价格调查] [饮料价格]"));
    }

    @Test
    public void anOrderThatIsNotTheMembersIsRefused() {
        Activity main = publisher("13500000062");
        // The order id travels as a string extra named id.
        main.startActivity(new Intent(main, Payment.class).putExtra("id", "99999")); // as OrderForm does
        Activity payment = follow(5000);
        click(payment, R.id.tv_finish);
        // The refusal comes back from the server, so the toast is polled for rather than read
        // right after the tap.
        assertTrue(idleUntil(() -> "订单不存在".equals(toast()), 5000));
        assertFalse(payment.isFinishing());
    }
}
