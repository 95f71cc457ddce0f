package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;

import static org.junit.Assert.assertTrue;

/** What the tests of the register screens share: the start, list rows found by their text, a finger drag. */
final class Steps {
    /** The server, and the device info Welcome reads at the start (every request sends it). */
    static void start() {
        AppDriver.server();
        UserInfoParametersSetUtils.context = RuntimeEnvironment.getApplication();
        UserInfoParametersSetUtils.getInfo();
    }

    /** A new member (no industry, no follows) logs in through the Login screen and lands on RegisterTip. */
    static Activity registered(String phone) {
        start();
        AppDriver.member(phone, "pw", false);
        Activity tip = AppDriver.login(phone, "pw");
        assertTrue(tip instanceof RegisterTip);
        return tip;
    }

    /** Opens a register step as the step before it does and waits until it shows that text. */
    static Activity open(Class<? extends Activity> step, String text) {
        return shows(AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), step)), text);
    }

    static Activity shows(Activity a, String text) {
        assertTrue(AppDriver.screen(a), AppDriver.idleUntil(() -> AppDriver.screen(a).contains(text), 5000));
        return a;
    }

    /** Presses a button once it is enabled and returns the screen the app opens. */
    static Activity press(Activity a, int id) {
        View button = a.findViewById(id);
        assertTrue(AppDriver.idleUntil(button::isEnabled, 5000));
        button.performClick();
        return AppDriver.follow(5000);
    }

    /** The list row (under root) showing a text that starts with that one. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().startsWith(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void check(Activity a, String text) {
        row(a.getWindow().getDecorView(), text).findViewById(www.sino.com.freport.R.id.img_check).performClick();
        AppDriver.idle(100);
    }

    /** Taps a list row as a finger does: the list's item click. */
    static void tap(View root, String text) {
        View row = row(root, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppDriver.idle(100);
    }

    /** A slow finger drag across the view from one edge, upwards for dy < 0. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() / 2, y = dy < 0 ? v.getHeight() - 5 : 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y + dy, 0));
        AppDriver.idle(300);
    }

    /** Drags a pulled list up until its last row shows (or more rows come), then lets it rest there. */
    static void toEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        int rows = list.getCount();
        for (int i = 0; i < 10 && list.getCount() == rows && list.getLastVisiblePosition() < rows - 1; i++) {
            drag(pull, 20 - pull.getHeight());
        }
        AppDriver.idle(300);
    }

    /** Pulls the list down from its top until it refreshes, and waits until the refresh is over. */
    static void refresh(PullToRefreshListView pull) {
        for (int i = 0; i < 10 && !pull.isRefreshing(); i++) {
            drag(pull, pull.getHeight() - 10);
        }
        assertTrue(AppDriver.idleUntil(() -> !pull.isRefreshing(), 5000));
    }

    /** The parameters of the last call the server recorded for that endpoint. */
    static Map<String, String> sent(String endpoint) {
        List<Map<String, String>> calls = AppDriver.server().records(endpoint);
        return calls.get(calls.size() - 1);
    }
}
