package www.sino.com.freport.activity.me;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.fragment.MeFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J18: feedback from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMeTest {
    @Test
    public void emptyFeedbackShowsTheMsgAndTextIsSentThenCloses() {
        AppDriver.server();
        AppDriver.member("13400000031", "pw", true);
        Activity main = MeFragmentTest.meTab("13400000031");
        AppDriver.click(main, R.id.tv_feedback);
        Activity feedback = AppDriver.follow(3000);
        assertTrue(AppDriver.screen(feedback).startsWith("FeedbackMe: [意见反馈]"));

        AppDriver.click(feedback, R.id.tv_submit);
        assertTrue(AppDriver.idleUntil(() -> "请填写反馈内容".equals(AppDriver.toast()), 5000));
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.ed_description)).setText("希望多一些家电报告");
        AppDriver.click(feedback, R.id.tv_submit);
        assertTrue(AppDriver.idleUntil(feedback::isFinishing, 5000));
        assertEquals("感谢您的反馈", AppDriver.toast());
        List<Map<String, String>> sent = AppDriver.server().records("task/suggestup");
        assertEquals("希望多一些家电报告", sent.get(sent.size() - 1).get("suggest_content"));
        assertEquals("13400000031", sent.get(sent.size() - 1).get("member"));
    }
}
