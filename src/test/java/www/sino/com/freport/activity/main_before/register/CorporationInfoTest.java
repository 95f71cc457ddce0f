/*
 * Fills the company-info registration step and its two business-card cells, submits the step and
 * expects the automatic login to reach the main page. The first test covers a cancelled camera
 * shot, a camera card, a gallery card, deleting one card and the two-card requirement. It then
 * checks the fields sent to member/changemember and that login reports two stored cards. The
 * second test submits without cards and expects null for each.
 */
package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.MainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sino.com.freport.AppDriver.*;

/** Company info and two business-card photos, then the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class CorporationInfoTest extends AppDriver {
    @Test
    public void twoCardsFromCameraAndGalleryAreUploadedWithTheCompanyThenMainPageOpens() {
        Activity info = Steps.open("13700000031", CorporationInfo.class, "企业名称");
        media();
        fill(info, 0, "星河商贸");
        fill(info, 2, "经理");
        fill(info, 3, "张三");

        // The camera is cancelled first to show that no empty picture file remains and that the
        // same cell still offers the camera afterwards.
        choose(info, 0, R.id.btn_take_photo);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        for (File shot : new File(Environment.getExternalStorageDirectory(), "FReport/imgpath").listFiles()) {
            assertTrue(shot.length() > 0); // the cancelled camera's empty file is gone
        }
        // and the cell offers the camera again
        choose(info, 0, R.id.btn_take_photo);
        camera(info, 64, 40);
        choose(info, 1, R.id.btn_pick_photo);
        gallery(info, 60, 40);

        // Deleting the first card leaves one, so the submit below must stop with the two-card
        // toast.
        tap((GridView) info.findViewById(R.id.lv_photo), 0);
        pop().findViewById(R.id.tv_delete).performClick();
        idle(200);
        click(info, R.id.function);
        assertEquals("需要设置两张名片", toast());

        // Cell 1 gets a fresh camera shot, making two cards again, so this submit goes through.
        choose(info, 1, R.id.btn_take_photo);
        camera(info, 56, 40);
        click(info, R.id.function);
        assertTrue(follow(8000) instanceof MainPage);
        Map<String, String> sent = sent("member/changemember");
        assertEquals("星河商贸", sent.get("company"));
        assertEquals("经理", sent.get("member_job"));
        assertEquals("张三", sent.get("member_name"));
        // Row 1 was never filled, and no department key may appear in the request.
        assertTrue(!sent.containsKey("department"));
        JsonObject me = api("login", "member_code", "13700000031", "pwd", "pw").getAsJsonObject("datas");
        // The stored business_card value joins the uploaded cards with a pipe, so splitting it
        // gives two parts.
        assertEquals(2, me.get("business_card").getAsString().split("\\|").length);
    }

    @Test
    public void withoutCardsNullIsSentForBoth() {
        Activity info = Steps.open("13700000032", CorporationInfo.class, "企业名称");
        fill(info, 3, "李四");
        click(info, R.id.function);
        assertTrue(follow(5000) instanceof MainPage);
        // With no cards, each slot is sent as the text null, and the two are joined by a pipe.
        assertEquals("null|null", sent("member/changemember").get("pic_card"));
    }

    private static void fill(Activity info, int row, String text) {
        // getChildAt indexes only the rows currently laid out, so row must be on screen.
        type(((ListView) info.findViewById(R.id.lv_details)).getChildAt(row), R.id.ed_content, text);
    }

    /** Taps a card cell and one button of the picture choice it opens. */
    private static void choose(Activity info, int cell, int button) {
        tap((GridView) info.findViewById(R.id.lv_photo), cell);
        pop().findViewById(button).performClick();
    }
}
