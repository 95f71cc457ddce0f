package www.sino.com.freport.activity.report.issue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import www.sino.com.freport.R;
import www.sino.com.freport.activity.main_before.Welcome;
import www.sino.com.freport.mcustom.view.wheelview.WheelView;
import www.sino.com.freport.utils.AreaUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sino.com.freport.AppDriver.*;

/** The way through the publish screens as a user goes. */
public class IssueFlow {
    /** Welcome -> Login -> MainPage (areas loaded) for a set-up member. */
    public static ActivityController<? extends Activity> mainPage(String phone) {
        server().setApkVersion("1.0");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER); // at the store 天河城超市
        here.setLatitude(23.1317);
        here.setLongitude(113.3243);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        member(phone, "pw", true);
        Robolectric.buildActivity(Welcome.class).setup();
        Activity login = next().get();
        type(login, R.id.ed_account, phone);
        type(login, R.id.ed_password, "pw");
        click(login, R.id.tv_login);
        ActivityController<? extends Activity> main = next();
        assertTrue(idleUntil(() -> AreaUtils.resercuse != null, 5000));
        return main;
    }

    /** The publish tab's view once its tasks are in. */
    public static View publishTab(Activity main) {
        click(main, R.id.meau_issue);
        View[] tab = new View[1];
        assertTrue(idleUntil(() -> (tab[0] = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("issueFragment").getView()) != null && row(tab[0], "饮料价格") != null, 5000));
        return tab[0];
    }

    public static View row(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        View found = null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = row(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** Taps the view of that id in the row showing the text (on a screen or in a view). */
    public static void tap(Object screen, String text, int id) {
        View row = row(screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        idle(100);
    }

    public static void type(Object screen, int id, String text) {
        ((TextView) (screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id))).setText(text);
    }

    /** Brings up the app's screen started last (not the camera or gallery) as Android would. */
    public static ActivityController<? extends Activity> next() {
        Intent[] next = new Intent[1];
        assertTrue("no screen started", idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && next[0].getComponent() != null, 5000));
        try {
            return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the asking screen with the finished one's result. */
    public static void answer(Activity asker, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(asker).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(100);
    }

    public static View pop() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop != null && pop.isShowing() ? pop.getContentView() : null;
    }

    public static void jpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /** In CustomIssue: add slot -> take a photo; the camera writes a JPEG and answers. */
    public static void takePhoto(Activity custom) throws IOException {
        GridView grid = (GridView) custom.findViewById(R.id.gv_example);
        grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
        pop().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(custom).getNextStartedActivityForResult().intent;
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(custom).receiveResult(camera, Activity.RESULT_OK, null);
        idle(100);
    }

    /** A custom need with one photo, album use agreed. */
    public static void customNeed(Activity main, String name, String explanation) throws IOException {
        click(main, R.id.tr_custom);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity custom = next().get();
        type(custom, R.id.ed_issuename, name);
        type(custom, R.id.ed_explain, explanation);
        takePhoto(custom);
        click(custom, R.id.img_approve);
        click(custom, R.id.tv_sure);
        answer(main, request, custom);
    }

    /** "发布" -> SelectShop with its first stores. */
    public static Activity selectShop(Activity main, int publish) {
        click(main, publish);
        Activity shop = next().get();
        assertTrue(idleUntil(() -> row(shop.getWindow().getDecorView(), "天河城超市") != null, 5000));
        return shop;
    }

    /** Drags the list up slowly (no fling) until its end shows. */
    public static void scrollToEnd(ListView list) {
        int end = list.getCount() - 1;
        for (int n = 0; n < 20 && list.getLastVisiblePosition() < end; n++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 290, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 100, 290 - i * 28, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, 100, 10, 0));
            idle(50);
        }
    }

    /** Opens SelectRegionPop3 there and chooses the province and city at those places. */
    public static void region(View opener, int province, int city) {
        opener.performClick();
        ((WheelView) pop().findViewById(R.id.wv_province)).setCurrentItem(province);
        ((WheelView) pop().findViewById(R.id.wv_city)).setCurrentItem(city);
        pop().findViewById(R.id.tv_sure).performClick();
        idle(100);
    }

    /** Checks these stores, "下一步" -> OrderForm. */
    public static Activity orderForm(Activity shop, String... stores) {
        for (String store : stores) {
            tap(shop, store, R.id.img_check);
        }
        click(shop, R.id.function);
        return next().get();
    }

    /** The expected date 2030-05-06 from DataAndTimePicker. */
    public static void pickDate(Activity form) {
        click(form, R.id.tv_expect_time);
        ((DatePicker) pop().findViewById(R.id.dp_date)).updateDate(2030, 4, 6);
        pop().findViewById(R.id.tv_sure).performClick();
    }
}
