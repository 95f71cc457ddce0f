package www.sino.com.freport.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.main_before.Login;
import www.sino.com.freport.activity.main_before.Welcome;
import www.sino.com.freport.activity.main_before.register.Industry;
import www.sino.com.freport.activity.me.ChangeMeInfo;
import www.sino.com.freport.activity.me.FeedbackMe;
import www.sino.com.freport.activity.me.MyOrder;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: the me tab, its head photo, its links and logout. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /** The device's media store: names a file handed to the camera, answers the picked picture's path. */
    public static class Media extends ContentProvider {
        public static String path;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            path = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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

    @Before
    public void setUp() {
        AppDriver.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** The app's start, a log in of that member and the me tab of the main page. */
    public static Activity meTab(String phone) {
        Robolectric.buildActivity(Welcome.class).setup();
        AppDriver.follow(5000);
        Activity main = AppDriver.login(phone, "pw");
        AppDriver.click(main, R.id.meau_me);
        AppDriver.idle(300);
        return main;
    }

    /** A real JPEG of w x h pixels written where the camera or the gallery keeps it. */
    public static String jpeg(String path, int w, int h) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return path;
    }

    public static boolean shows(ImageView view, int width) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    @Test
    public void headPhotoFromTheCameraIsUploadedAndShown() throws IOException {
        AppDriver.member("13400000001", "pw", true);
        Activity main = meTab("13400000001");
        assertTrue(AppDriver.screen(main).contains("[134****0001/] [关注行业] [快消品]"));

        AppDriver.click(main, R.id.img_logo);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        jpeg(Media.path, 40, 30);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

        ImageView logo = main.findViewById(R.id.img_logo);
        assertTrue(AppDriver.idleUntil(() -> shows(logo, 40), 5000));
        String key = SharePrefUtil.getString(main, "KEY", "");
        String head = AppDriver.api("member/myMemberInfo", "key", key).getAsJsonObject("datas").get("member_head_show").getAsString();
        assertTrue(head.endsWith(".jpg"));
        assertEquals(head, SharePrefUtil.getString(main, "HERD_IMG", ""));
    }

    @Test
    public void savedHeadShowsLinksOpenTheirScreensAndLogoutEndsTheKey() throws IOException {
        String key = AppDriver.member("13400000002", "pw", true);
        String head = jpeg(RuntimeEnvironment.getApplication().getCacheDir() + "/head.jpg", 24, 24);
        AppDriver.api("member/changemember", "key", key, "member_name", "张三",
                "pic_head", Base64.encodeToString(Files.readAllBytes(Paths.get(head)), Base64.NO_WRAP));
        Activity main = meTab("13400000002");
        assertTrue(AppDriver.screen(main).contains("[134****0002/张三]"));
        assertTrue(AppDriver.idleUntil(() -> shows((ImageView) main.findViewById(R.id.img_logo), 24), 5000));

        int[] links = {R.id.tv_orderlist, R.id.tv_person, R.id.tv_industrytip, R.id.tv_feedback};
        Class<?>[] screens = {MyOrder.class, ChangeMeInfo.class, Industry.class, FeedbackMe.class};
        for (int i = 0; i < links.length; i++) {
            AppDriver.click(main, links[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(screens[i] != Industry.class || !next.getBooleanExtra("needLogin", true));
        }

        String appKey = SharePrefUtil.getString(main, "KEY", "");
        AppDriver.click(main, R.id.tv_logout);
        assertTrue(AppDriver.follow(3000) instanceof Login);
        assertTrue(main.isFinishing());
        assertTrue(AppDriver.idleUntil(() -> AppDriver.api("member/myMemberInfo", "key", appKey).get("code").getAsInt() != 200, 3000));
    }
}
