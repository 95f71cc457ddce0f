package www.sino.com.freport.activity.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.fragment.MeFragmentTest;
import www.sino.com.freport.fragment.MeFragmentTest.Media;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: my info edited, both or no card pictures, saved and reloaded. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMeInfoTest {

    private static String card(int width) throws IOException {
        String path = MeFragmentTest.jpeg(RuntimeEnvironment.getApplication().getCacheDir() + "/card" + width + ".jpg", width, 20);
        return Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP);
    }

    private static boolean shows(Activity activity, int id, int width) {
        return MeFragmentTest.shows((ImageView) activity.findViewById(id), width);
    }

    @Test
    public void editsAndBothCardsAreSavedThenTheProfileIsReloaded() throws IOException {
        AppDriver.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Media.class).create("media");
        String key = AppDriver.member("13400000011", "pw", true);
        AppDriver.api("member/changemember", "key", key, "member_name", "张三", "company", "甲公司",
                "pic_card", card(32) + "|" + card(33));
        String oldCards = AppDriver.api("member/myMemberInfo", "key", key).getAsJsonObject("datas").get("business_card").getAsString();
        Activity main = MeFragmentTest.meTab("13400000011");
        AppDriver.click(main, R.id.tv_person);
        Activity change = AppDriver.follow(3000);
        assertTrue(AppDriver.screen(change).contains("[ 姓名:] (张三) [ 邮箱:] [ 微信号:] [ 企业名称:] (甲公司)"));
        assertTrue(AppDriver.idleUntil(() -> shows(change, R.id.img_add1, 32) && shows(change, R.id.img_add2, 33), 5000));

        ListView rows = change.findViewById(R.id.lv_me);
        ((EditText) ((ViewGroup) rows.getChildAt(1)).findViewById(R.id.tv_content)).setText("李四");
        ((EditText) ((ViewGroup) rows.getChildAt(6)).findViewById(R.id.tv_content)).setText("经理");

        // the first card deleted in the viewer: one card alone is refused
        AppDriver.click(change, R.id.img_add1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        AppDriver.click(change, R.id.function);
        assertEquals("名片需要设置两张", AppDriver.toast());
        AppDriver.idle(500);
        assertFalse(change.isFinishing());

        // a new first card from the gallery
        AppDriver.click(change, R.id.img_add1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadowOf(change).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Media.path = MeFragmentTest.jpeg(RuntimeEnvironment.getApplication().getCacheDir() + "/picked.jpg", 50, 20);
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(shows(change, R.id.img_add1, 50));

        AppDriver.click(change, R.id.function);
        assertTrue(AppDriver.idleUntil(change::isFinishing, 5000));
        JsonObject profile = AppDriver.api("member/myMemberInfo", "key", key).getAsJsonObject("datas");
        assertEquals("李四", profile.get("member_name").getAsString());
        assertEquals("经理", profile.get("member_job").getAsString());
        assertEquals("甲公司", profile.get("company").getAsString());
        assertEquals("快消品", profile.get("industry_p_name").getAsString());
        String[] cards = profile.get("business_card").getAsString().split("\\|");
        assertEquals(2, cards.length);
        assertNotEquals(oldCards.split("\\|")[0], cards[0]);
        assertEquals(oldCards.split("\\|")[1], cards[1]);
        assertEquals("李四", SharePrefUtil.getString(change, "USER_NAME", ""));
        assertEquals(profile.get("business_card").getAsString(), SharePrefUtil.getString(change, "USER_CARD", ""));
    }
}
