package www.sino.com.freport.activity.report.issue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import www.sino.com.freport.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sino.com.freport.AppDriver.*;
import static www.sino.com.freport.activity.report.issue.IssueFlow.*;

/** J10: a custom need from the publish tab. */
@RunWith(RobolectricTestRunner.class)
public class CustomIssueTest {
    /** The gallery's media store, holding one picture. */
    public static class Gallery extends ContentProvider {
        static final File PICTURE = new File(RuntimeEnvironment.getApplication().getFilesDir(), "g.jpg");

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{PICTURE.getPath()});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void customNeedWithUpToNinePhotosComesFirstInTheList() throws Exception {
        Activity main = mainPage("13500000011").get();
        publishTab(main);
        click(main, R.id.tr_custom);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity custom = next().get();
        click(custom, R.id.tv_sure);
        assertEquals("请填写任务名称", toast());
        type(custom, R.id.ed_issuename, "货架照片");
        click(custom, R.id.tv_sure);
        assertEquals("请填写说明", toast());
        type(custom, R.id.ed_explain, "拍下整排货架");
        click(custom, R.id.tv_sure);
        assertEquals("请填充照片", toast());

        takePhoto(custom);
        jpeg(Gallery.PICTURE);
        Robolectric.buildContentProvider(Gallery.class).create("media");
        GridView grid = (GridView) custom.findViewById(R.id.gv_example);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        pop().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(custom).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(screen(custom).contains("[共 2/9 张]"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pop().findViewById(R.id.tv_delete).performClick();
        assertTrue(screen(custom).contains("[共 1/9 张]"));
        for (int i = 0; i < 8; i++) {
            takePhoto(custom);
        }
        assertTrue(screen(custom).contains("[共 9/9 张]"));
        assertEquals(9, grid.getAdapter().getCount()); // no slot to add a tenth
        click(custom, R.id.tv_sure);
        answer(main, request, custom);
        assertTrue(screen(main).contains("[+ 自定义需求] [自定义] [货架照片] [价格调查] [饮料价格]"));
    }
}
