/*
 * Starts the photo grid screen fresh for each test, after AppDriver's server and media set-up. In
 * every test the grid keeps one empty slot at its end. A photo taken through the chooser and
 * camera, or picked from the gallery, fills that slot and adds a new empty one, and only filled
 * slots show a delete badge. Photos are removed by the preview's delete or by the badge. 确定 closes
 * the screen with RESULT_FIRST_USER and one result entry per slot, which the tests compare as a
 * comma-joined string.
 */
package www.sino.com.freport.activity.utilsActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.model.ViewModel.PhotoMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo grid screen. */
@RunWith(RobolectricTestRunner.class)
public class SudokuPicActivityTest extends AppDriver {
    private Activity activity;
    private GridView grid;

    @Before
    public void setUp() {
        AppDriver.server();
        AppDriver.media();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SudokuPicActivity.class);
        // setup() runs create, start and resume, so the grid is inflated before it is looked up.
        activity = Robolectric.buildActivity(SudokuPicActivity.class, intent).setup().get();
        grid = (GridView) activity.findViewById(R.id.gv_example);
    }

    @Test
    public void takenAndPickedPhotosAppearAndSureReturnsTheList() {
        assertEquals(1, slots());
        String taken = takePhoto(0);
        // The photo fills slot 0 and a new empty slot follows it.
        assertEquals(2, slots());
        assertEquals(View.VISIBLE, slot(0).findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.INVISIBLE, slot(1).findViewById(R.id.img_delete).getVisibility());

        chooser(1, R.id.btn_pick_photo);
        String picked = AppDriver.gallery(activity, 8, 8);
        assertEquals(3, slots());
        assertEquals(View.VISIBLE, slot(1).findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.INVISIBLE, slot(2).findViewById(R.id.img_delete).getVisibility());

        // The result has an entry for the empty slot too, last and with an empty path, which is
        // where the trailing comma comes from.
        assertEquals(taken + "," + picked + ",", sure());
    }

    @Test
    public void previewDeleteAndBadgeRemoveTheirPictures() {
        takePhoto(0);
        takePhoto(1);
        String c = takePhoto(2);
        assertEquals(4, slots());
        // Tapping a filled slot's add image opens its preview instead of the chooser.
        slot(1).findViewById(R.id.img_add).performClick();
        PopupWindow preview = AppDriver.popup();
        preview.getContentView().findViewById(R.id.tv_delete).performClick();
        assertTrue(!preview.isShowing());
        // The preview removed the second photo; the badge then removes the first, leaving the
        // third photo and the empty slot.
        assertEquals(3, slots());
        slot(0).findViewById(R.id.img_delete).performClick();
        assertEquals(2, slots());
        assertEquals(c + ",", sure());
    }

    @Test
    public void cancelledCameraLeavesTheSlotEmptyForAnotherTry() {
        String taken = takePhoto(0);
        chooser(1, R.id.btn_take_photo);
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The cancelled camera result fills nothing, so slot 1 is still empty for the next try.
        shadowOf(activity).receiveResult(shot, Activity.RESULT_CANCELED, null);
        String again = takePhoto(1);
        assertEquals(3, slots());
        // Two files, not three: the cancelled shot leaves no file in the folder.
        assertEquals(2, new File(taken).getParentFile().list().length);
        assertEquals(taken + "," + again + ",", sure());
    }

    /** Takes a photo into that empty slot through the chooser and the camera; gives the camera's file. */
    private String takePhoto(int i) {
        chooser(i, R.id.btn_take_photo);
        String taken = AppDriver.camera(activity, 8, 8);
        // Camera files are expected under FReport/imgpath.
        assertTrue(new File(taken).getParent().endsWith("FReport/imgpath"));
        return taken;
    }

    /** Taps "确定": the screen closes with RESULT_FIRST_USER and gives back the paths of its list. */
    private String sure() {
        AppDriver.click(activity, R.id.tv_sure);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        List<String> paths = new ArrayList<>();
        // The extra is read as a serializable list of PhotoMode, one per slot.
        for (Object p : (List<?>) shadowOf(activity).getResultIntent().getSerializableExtra("result")) {
            paths.add(((PhotoMode) p).getPath());
        }
        return String.join(",", paths);
    }

    /** Lays the grid out and gives the number of slots it shows. */
    private int slots() {
        // The idle lets posted adapter updates land before the grid is measured.
        AppDriver.idle(50);
        // The grid is measured at a fixed 720px width and laid out at the height it asks for, so
        // its child views exist and can be counted.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 720, grid.getMeasuredHeight());
        return grid.getChildCount();
    }

    /**
     * Valid only after slots() has laid the grid out.
     */
    private View slot(int i) {
        return grid.getChildAt(i);
    }

    /** Taps an empty slot and a button of the picture chooser it opens. */
    private void chooser(int i, int button) {
        // Lays the grid out first so that slot(i) exists.
        slots();
        slot(i).findViewById(R.id.img_add).performClick();
        PopupWindow pop = AppDriver.popup();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(button).performClick();
        // The chooser closes once one of its buttons is tapped.
        assertTrue(!pop.isShowing());
    }
}
