package www.sino.com.freport.activity.report.issue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.mcustom.view.wheelview.WheelView;
import www.sino.com.freport.utils.AreaUtils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sino.com.freport.AppDriver.*;

/** The way through the publish screens as a user goes. */
public class IssueFlow {
    /** MainPage (areas loaded) for a new set-up member at the store 天河城超市, camera and gallery at hand. */
    public static Activity publisher(String phone) {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        media();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.1317);
        here.setLongitude(113.3243);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity main = AppDriver.mainPage(phone);
        assertTrue(idleUntil(() -> AreaUtils.resercuse != null, 5000));
        return main;
    }

    /** The publish tab's view once its tasks are in. */
    public static View publishTab(Activity main) {
        click(main, R.id.meau_issue);
        View[] tab = new View[1];
        assertTrue(idleUntil(() -> (tab[0] = ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("issueFragment").getView()) != null && find(tab[0], "饮料价格") != null, 5000));
        return tab[0];
    }

    /** In CustomIssue: add slot -> take a photo; the camera writes a JPEG and answers. */
    public static void takePhoto(Activity custom) {
        GridView grid = (GridView) custom.findViewById(R.id.gv_example);
        tap(grid, grid.getCount() - 1);
        pop().findViewById(R.id.btn_take_photo).performClick();
        camera(custom, 40, 30);
    }

    /** A custom need with one photo, album use agreed. */
    public static void customNeed(Activity main, String name, String explanation) {
        Activity custom = press(main, R.id.tr_custom);
        type(custom, R.id.ed_issuename, name);
        type(custom, R.id.ed_explain, explanation);
        takePhoto(custom);
        click(custom, R.id.img_approve);
        click(custom, R.id.tv_sure);
        answer(main, custom);
    }

    /** Checks each task with one item of it (task, item, task, item...), "发布" -> SelectShop with its first stores. */
    public static Activity selectShop(Activity screen, int publish, String... tasksAndItems) {
        for (int i = 0; i < tasksAndItems.length; i += 2) {
            check(screen, tasksAndItems[i]);
            tap(screen, tasksAndItems[i + 1], R.id.img_child_check);
        }
        return shows(press(screen, publish), "天河城超市");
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
            check(shop, store);
        }
        return press(shop, R.id.function);
    }

    /** The expected date 2030-05-06 from DataAndTimePicker. */
    public static void pickDate(Activity form) {
        click(form, R.id.tv_expect_time);
        ((DatePicker) pop().findViewById(R.id.dp_date)).updateDate(2030, Calendar.MAY, 6);
        pop().findViewById(R.id.tv_sure).performClick();
    }
}
