/*
 * Builds a custom need from the publish tab. The name, the explanation and at least one photo are
 * required and checked in that order, and up to nine photos are allowed. The saved need then
 * appears first in the publish list.
 */
package www.sino.com.freport.activity.report.issue;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;
import static www.sino.com.freport.activity.report.issue.IssueFlow.*;

/** A custom need from the publish tab. */
@RunWith(RobolectricTestRunner.class)
public class CustomIssueTest extends AppDriver {
    @Test
    public void customNeedWithUpToNinePhotosComesFirstInTheList() {
        Activity main = publisher("13500000011");
        publishTab(main);
        Activity custom = press(main, R.id.tr_custom);
        click(custom, R.id.tv_sure);
        assertEquals("请填写任务名称", toast());
        type(custom, R.id.ed_issuename, "货架照片");
        click(custom, R.id.tv_sure);
        assertEquals("请填写说明", toast());
        type(custom, R.id.ed_explain, "拍下整排货架");
        click(custom, R.id.tv_sure);
        assertEquals("请填充照片", toast());

        takePhoto(custom);
        GridView grid = (GridView) custom.findViewById(R.id.gv_example);
        // With one photo, the add slot sits at position 1, and a gallery picture added there makes
        // two.
        tap(grid, 1);
        pop().findViewById(R.id.btn_pick_photo).performClick();
        gallery(custom, 40, 30);
        assertTrue(screen(custom).contains("[共 2/9 张]"));
        // Position 0 opens the viewer on the first photo, and deleting it leaves one.
        tap(grid, 0);
        pop().findViewById(R.id.tv_delete).performClick();
        assertTrue(screen(custom).contains("[共 1/9 张]"));
        for (int i = 0; i < 8; i++) {
            takePhoto(custom);
        }
        assertTrue(screen(custom).contains("[共 9/9 张]"));
        // At nine photos, the grid holds only the photos, with no add slot.
        assertEquals(9, grid.getAdapter().getCount()); // no slot to add a tenth
        click(custom, R.id.tv_sure);
        answer(main, custom);
        assertTrue(screen(main).contains("[+ 自定义需求] [自定义] [货架照片] [价格调查] [饮料价格]"));
    }
}
