/*
 * Opens feedback from the Me tab and checks that an empty submit is refused with a toast. It then
 * sends text to task/suggestup and expects the screen to close with a thank-you toast.
 */
package www.sino.com.freport.activity.me;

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

/** Feedback from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMeTest extends AppDriver {
    @Test
    public void emptyFeedbackShowsTheMsgAndTextIsSentThenCloses() {
        member("13400000031", "pw", true);
        Activity main = meTab("13400000031");
        Activity feedback = press(main, R.id.tv_feedback);
        assertTrue(screen(feedback).startsWith("FeedbackMe: [意见反馈]"));

        click(feedback, R.id.tv_submit);
        assertTrue(idleUntil(() -> "请填写反馈内容".equals(toast()), 5000));
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.ed_description, "希望多一些家电报告");
        click(feedback, R.id.tv_submit);
        assertTrue(idleUntil(feedback::isFinishing, 5000));
        assertEquals("感谢您的反馈", toast());
        Map<String, String> sent = sent("task/suggestup");
        assertEquals("希望多一些家电报告", sent.get("suggest_content"));
        // The member field carries the phone number the member logged in with.
        assertEquals("13400000031", sent.get("member"));
    }
}
