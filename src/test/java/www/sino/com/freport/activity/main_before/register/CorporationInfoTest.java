package www.sino.com.freport.activity.main_before.register;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.MainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: company info and two business-card photos, then the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class CorporationInfoTest {
    private static String galleryFile;

    /** The gallery's media store: every picture it is asked about is that file. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{galleryFile});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void twoCardsFromCameraAndGalleryAreUploadedWithTheCompanyThenMainPageOpens() throws IOException {
        Steps.registered("13700000031");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Activity info = Steps.open(CorporationInfo.class, "企业名称");
        type(info, 0, "星河商贸");
        type(info, 2, "经理");
        type(info, 3, "张三");

        camera(info, 0, 0xFF3366CC);
        galleryFile = new File(info.getFilesDir(), "card.jpg").getPath();
        jpeg(galleryFile, 0xFFCC6633);
        IntentForResult pick = choose(info, 1, R.id.btn_pick_photo);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        AppDriver.idle(200);

        GridView cards = info.findViewById(R.id.lv_photo);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        AppDriver.idle(200);
        AppDriver.click(info, R.id.function);
        assertEquals("需要设置两张名片", AppDriver.toast());

        camera(info, 1, 0xFF33CC66);
        AppDriver.click(info, R.id.function);
        assertTrue(AppDriver.follow(8000) instanceof MainPage);
        Map<String, String> sent = Steps.sent("member/changemember");
        assertEquals("星河商贸", sent.get("company"));
        assertEquals("经理", sent.get("member_job"));
        assertEquals("张三", sent.get("member_name"));
        assertTrue(!sent.containsKey("department"));
        JsonObject me = AppDriver.api("login", "member_code", "13700000031", "pwd", "pw").getAsJsonObject("datas");
        assertEquals(2, me.get("business_card").getAsString().split("\\|").length);
    }

    @Test
    public void withoutCardsNullIsSentForBoth() {
        Steps.registered("13700000032");
        Activity info = Steps.open(CorporationInfo.class, "企业名称");
        type(info, 3, "李四");
        AppDriver.click(info, R.id.function);
        assertTrue(AppDriver.follow(5000) instanceof MainPage);
        assertEquals("null|null", Steps.sent("member/changemember").get("pic_card"));
    }

    private static void type(Activity info, int row, String text) {
        ((EditText) ((ListView) info.findViewById(R.id.lv_details)).getChildAt(row).findViewById(R.id.ed_content)).setText(text);
    }

    /** Taps a card cell and one button of the picture choice; gives the activity started for its result. */
    private static IntentForResult choose(Activity info, int cell, int button) {
        GridView cards = info.findViewById(R.id.lv_photo);
        cards.performItemClick(cards.getChildAt(cell), cell, cell);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(button).performClick();
        return shadowOf(info).getNextStartedActivityForResult();
    }

    /** The camera writes a photo where the app asked and answers OK. */
    private static void camera(Activity info, int cell, int color) throws IOException {
        IntentForResult shot = choose(info, cell, R.id.btn_take_photo);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(out.getPath(), color);
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        AppDriver.idle(200);
    }

    private static void jpeg(String path, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
