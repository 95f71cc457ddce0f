package www.sino.com.freport.activity.report.issue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.activity.me.MyOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;
import static www.sino.com.freport.activity.report.issue.IssueFlow.*;

/** J14: where the report goes; a paid order clears the publish tab. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    @Test
    public void mailAndWeChatAreSentThenMyOrderOpensAndThePublishTabForgetsTheOrder() throws Exception {
        ActivityController<? extends Activity> mainPage = mainPage("13500000061");
        Activity main = mainPage.get();
        View tab = publishTab(main);
        customNeed(main, "货架照片", "拍下整排货架");
        tap(tab, "饮料价格", R.id.img_check);
        tap(tab, "橙汁 1L", R.id.img_child_check);
        Activity shop = selectShop(main, R.id.function);
        mainPage.pause().stop();
        Activity form = orderForm(shop, "天河城超市");
        pickDate(form);
        click(form, R.id.tv_sure);
        Activity payment = next().get();

        assertTrue(idleUntil(() -> pop() != null, 2000));
        assertEquals(payment.getString(R.string.issue_tip), ((TextView) pop().findViewById(R.id.tv_title)).getText().toString());
        pop().findViewById(R.id.tv_sure).performClick();
        type(payment, R.id.ed_mail, "buyer@example.cn");
        type(payment, R.id.ed_wx, "buyer_wx");
        click(payment, R.id.tv_finish);
        Activity myOrder = next().get();
        assertTrue(myOrder instanceof MyOrder);
        assertEquals("提交成功", toast());
        List<Map<String, String>> sent = server().records("order/reporereceiveup");
        Map<String, String> r = sent.get(sent.size() - 1);
        assertEquals(payment.getIntent().getStringExtra("id") + " buyer@example.cn buyer_wx",
                r.get("order_id") + " " + r.get("receive_email") + " " + r.get("receive_wet"));

        myOrder.finish();
        mainPage.restart().resume();
        idle(100);
        assertFalse(screen(main).contains("货架照片"));
        assertTrue(screen(main).contains("[+ 自定义需求] [价格调查] [饮料价格]"));
    }

    @Test
    public void anOrderThatIsNotTheMembersIsRefused() {
        Activity main = mainPage("13500000062").get();
        main.startActivity(new Intent(main, Payment.class).putExtra("id", "99999")); // as OrderForm does
        Activity payment = next().get();
        click(payment, R.id.tv_finish);
        assertTrue(idleUntil(() -> "订单不存在".equals(toast()), 5000));
        assertFalse(payment.isFinishing());
    }
}
