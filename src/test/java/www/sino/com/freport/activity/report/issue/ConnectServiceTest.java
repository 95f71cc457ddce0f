/*
 * Tests the contact-service form opened from the publish tab. The contact phone is prefilled with
 * the member's number, and an empty description or phone is refused by a toast. A full form is
 * sent to task/rcustomerserviceup before the screen closes.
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

/** Contact the service from the publish tab. */
@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest extends AppDriver {
    @Test
    public void requestIsSentWithThePrefilledPhoneAndErrorsShowTheServersMessage() {
        Activity main = publisher("13500000081");
        publishTab(main);
        Activity contact = press(main, R.id.tv_contact);
        assertTrue(screen(contact).contains("[联系电话] [13500000081]"));
        click(contact, R.id.tv_issue);
        assertTrue(idleUntil(() -> "请填写需求描述".equals(toast()), 5000));
        type(contact, R.id.ed_description, "想调研新品铺货");
        // Clearing the prefilled phone makes the next submit fail on the phone check.
        type(contact, R.id.ed_connectphone, "");
        click(contact, R.id.tv_issue);
        assertTrue(idleUntil(() -> "请填写联系电话".equals(toast()), 5000));
        assertFalse(contact.isFinishing());

        type(contact, R.id.ed_connect, "王经理");
        // After tapping img_approve, the request carries contact_sex 1.
        click(contact, R.id.img_approve);
        type(contact, R.id.ed_connectphone, "13500000082");
        type(contact, R.id.ed_connectwx, "wang_wx");
        type(contact, R.id.ed_connectmail, "wang@example.cn");
        type(contact, R.id.ed_connectqq, "12345");
        click(contact, R.id.tv_issue);
        assertTrue(idleUntil(contact::isFinishing, 5000));
        assertEquals("提交成功，客服会尽快与您联系", toast());
        Map<String, String> r = sent("task/rcustomerserviceup");
        // Joining the fields compares all eight at once. member is the logged-in phone, while
        // contact_phone is the typed one.
        assertEquals("13500000081 想调研新品铺货 王经理 1 13500000082 wang_wx wang@example.cn 12345", String.join(" ", r.get("member"),
                r.get("needs_desc"), r.get("contact_name"), r.get("contact_sex"), r.get("contact_phone"), r.get("contact_wechat"),
                r.get("contact_email"), r.get("contact_qq")));
    }
}
