/*
 * Tests the publish tab of the main page. Its task groups load with the spinner hidden. Moving on
 * is refused until a task is checked, and then until that task has a checked item. A task item's
 * photos open in a pager popup that a tap closes. The checked task reaches SelectShop through the
 * static IssueConfiguration.IssueCheckBoxItems, with only the items left checked marked as
 * checked.
 */
package www.sino.com.freport.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.report.issue.SelectShop;
import www.sino.com.freport.model.ViewModel.IssueCheckBox;
import www.sino.com.freport.utils.IssueConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static www.sino.com.freport.AppDriver.*;
import static www.sino.com.freport.activity.report.issue.IssueFlow.*;

/** Publishing from MainPage's publish tab. */
@RunWith(RobolectricTestRunner.class)
public class IssueFragmentTest extends AppDriver {
    @Test
    public void checkedTasksWithACheckedItemGoToSelectShop() {
        Activity main = publisher("13500000001");
        View tab = publishTab(main);
        assertTrue(screen(main).contains("[价格调查] [饮料价格] [零食价格] [陈列调查] [货架陈列]"));
        // The loading image is hidden once the task list has arrived.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.img_loading).getVisibility());
        click(main, R.id.function);
        assertEquals("至少选择一项任务", toast());
        ListView tasks = tab.findViewById(R.id.lv_details);
        // A drag is begun with ACTION_DOWN and a 70-pixel ACTION_MOVE and left open during the
        // check, so the check must hold while the list scrolls; ACTION_UP ends it afterwards.
        long t = SystemClock.uptimeMillis();
        tasks.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tasks.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 80, 0));
        check(tab, "饮料价格"); // with a second finger while the first one scrolls the list
        tasks.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 80, 0));
        // The row's photo loads asynchronously and counts as loaded once its drawable is a
        // BitmapDrawable.
        assertTrue(idleUntil(() -> ((ImageView) row(tab, "橙汁 1L").findViewById(R.id.img_photo)).getDrawable() instanceof BitmapDrawable, 5000));
        assertTrue(screen(main).contains("[饮料价格] [矿泉水 550ml] [橙汁 1L] [2张] [零食价格]"));
        click(main, R.id.function);
        assertEquals("请至少选中一项 饮料价格 的选项", toast());

        // Tapping the same item twice leaves it unchecked, as the checks on IssueCheckBoxItems at
        // the end confirm.
        tap(tab, "矿泉水 550ml", R.id.img_child_check);
        tap(tab, "矿泉水 550ml", R.id.img_child_check);
        tap(tab, "橙汁 1L", R.id.img_child_check);
        tap(tab, "橙汁 1L", R.id.img_photo);
        // The popup pages over the item's two pictures, matching the 2张 shown on its row.
        ViewPager pictures = (ViewPager) pop().findViewById(R.id.vp_pic);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getChildAt(0).performClick();
        // Tapping a page closes the popup.
        assertEquals(null, pop());
        assertTrue(selectShop(main, R.id.function) instanceof SelectShop);
        assertEquals(1, IssueConfiguration.IssueCheckBoxItems.size());
        IssueCheckBox task = IssueConfiguration.IssueCheckBoxItems.get(0);
        assertEquals("饮料价格", task.getUpname());
        // Item 0, 矿泉水 550ml, is unchecked after its double tap, while item 1, 橙汁 1L, stays
        // checked.
        assertFalse(task.getContentData().get(0).isCheck());
        assertTrue(task.getContentData().get(1).isCheck());
    }
}
