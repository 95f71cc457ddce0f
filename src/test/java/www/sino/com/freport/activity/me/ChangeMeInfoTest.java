/*
 * Checks editing a member's profile in the change-info screen opened from the Me tab. Fields are
 * typed in list rows, card pictures are deleted, replaced or kept, and saving must send both
 * cards. Profile state is seeded and read back through the api helper. The asserts compare what
 * the server stores with the screen and with shared preferences.
 */
package www.sino.com.freport.activity.me;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sino.com.freport.AppDriver.*;

/** My info edited, both or no card pictures, saved and reloaded. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMeInfoTest extends AppDriver {

    /**
     * True when the image view with that id shows a picture of that width. The card widths differ,
     * so each slot can be identified.
     */
    private static boolean showsCard(Activity activity, int id, int width) {
        return hasPicture((ImageView) activity.findViewById(id), width);
    }

    @Test
    public void editsAndBothCardsAreSavedThenTheProfileIsReloaded() {
        media();
        String key = member("13400000011", "pw", true);
        // Seeds two cards, 32 and 33 pixels wide, joined with | as the profile stores them.
        api("member/changemember", "key", key, "member_name", "张三", "company", "甲公司",
                "pic_card", base64Jpeg(32, 20) + "|" + base64Jpeg(33, 20));
        String oldCards = api("member/myMemberInfo", "key", key).getAsJsonObject("datas").get("business_card").getAsString();
        Activity main = meTab("13400000011");
        Activity change = press(main, R.id.tv_person);
        assertTrue(screen(change).contains("[ 姓名:] (张三) [ 邮箱:] [ 微信号:] [ 企业名称:] (甲公司)"));
        assertTrue(idleUntil(() -> showsCard(change, R.id.img_add1, 32) && showsCard(change, R.id.img_add2, 33), 5000));

        ListView rows = change.findViewById(R.id.lv_me);
        // Row 1 edits the name and row 6 the job, as the saved member_name and member_job show.
        type(rows.getChildAt(1), R.id.tv_content, "李四");
        type(rows.getChildAt(6), R.id.tv_content, "经理");

        // the first card deleted in the viewer: one card alone is refused
        click(change, R.id.img_add1);
        pop().findViewById(R.id.tv_delete).performClick();
        click(change, R.id.function);
        // With one card removed, saving is refused, and the screen is still open half a second
        // later.
        assertEquals("名片需要设置两张", toast());
        idle(500);
        assertFalse(change.isFinishing());

        // the camera cancelled: the card stays empty, so the next tap offers camera and gallery again
        click(change, R.id.img_add1);
        pop().findViewById(R.id.btn_take_photo).performClick();
        // Feeds a cancelled camera result back to the activity that asked for it, leaving the slot
        // empty.
        shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // a new first card from the gallery
        click(change, R.id.img_add1);
        pop().findViewById(R.id.btn_pick_photo).performClick();
        gallery(change, 50, 20);
        // The gallery picture, 50 pixels wide, now fills the first slot.
        assertTrue(showsCard(change, R.id.img_add1, 50));

        click(change, R.id.function);
        assertTrue(idleUntil(change::isFinishing, 5000));
        JsonObject profile = api("member/myMemberInfo", "key", key).getAsJsonObject("datas");
        assertEquals("李四", profile.get("member_name").getAsString());
        assertEquals("经理", profile.get("member_job").getAsString());
        assertEquals("甲公司", profile.get("company").getAsString());
        assertEquals("快消品", profile.get("industry_p_name").getAsString());
        String[] cards = profile.get("business_card").getAsString().split("\\|");
        assertEquals(2, cards.length);
        // Only the first card changed, and the second keeps the value stored before. The saved
        // name and card string are also written to shared preferences.
        assertNotEquals(oldCards.split("\\|")[0], cards[0]);
        assertEquals(oldCards.split("\\|")[1], cards[1]);
        assertEquals("李四", SharePrefUtil.getString(change, "USER_NAME", ""));
        assertEquals(profile.get("business_card").getAsString(), SharePrefUtil.getString(change, "USER_CARD", ""));
    }
}
