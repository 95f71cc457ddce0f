package www.sino.com.freport;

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
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import www.sino.com.freport.activity.MainPage;
import www.sino.com.freport.activity.main_before.Welcome;
import www.sino.com.freport.utils.Settings;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Runs the app as Android would under Robolectric: the stand-in server, the main looper, started screens.
 * Each test class extends it, so that no test ends while a request of the app is on its way.
 */
public class AppDriver {
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    /**
     * Waits until every request of the app has been answered and its answer handed over on the main looper,
     * and no download is running: an answer that came later would run in the next test's set-up.
     */
    @After
    public void settle() {
        assertTrue("a request of the app is still on its way",
                idleUntil(() -> Requests.open.get() == 0 && !downloading() && shadowOf(Looper.getMainLooper()).isIdle(), 10000));
    }

    /** Volley's request queue (robolectric.properties names this shadow): counts the requests not yet finished. */
    @Implements(RequestQueue.class)
    public static class Requests {
        static final AtomicInteger open = new AtomicInteger();
        @RealObject
        private RequestQueue queue;

        @Implementation
        protected void start() {
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    open.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    open.decrementAndGet();
                }
            });
            reflector(Start.class, queue).start();
        }

        @ForType(RequestQueue.class)
        interface Start {
            @Direct
            void start();
        }
    }

    /** Whether a thread is downloading through xUtils' HttpUtils. */
    private static boolean downloading() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(HttpUtils.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The stand-in server, on a device whose external storage is mounted. */
    public static StandInServer server() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return StandInServer.start();
    }

    /** Lets the main looper (and its clock) run along with real time until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static void idle(long millis) {
        idleUntil(() -> false, millis);
    }

    /** Waits for the next activity the app starts and brings it up as Android would. */
    public static Activity follow(long millis) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null, millis);
        return next[0] == null || next[0].getComponent() == null ? null : start(next[0]);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The controller of a screen brought up here, for taking it through pause, stop, restart and resume. */
    public static ActivityController<? extends Activity> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    /** A member the server knows, registered with an SMS code; with setUp, industry 饮料 and its follows are chosen. */
    public static String member(String phone, String pwd, boolean setUp) {
        StandInServer server = server();
        api("sendsms", "member_code", phone, "ident", "1");
        JsonObject reg = api("login/reg", "member_code", phone, "pwd", pwd, "vcode", server.smsCode(phone));
        String key = reg.getAsJsonObject("datas").get("key").getAsString();
        if (setUp) {
            api("member/changemember", "key", key, "industry_p", "1|快消品", "industry_c", "101|饮料");
            api("memberfollow/myFollowsUp", "key", key, "brandIds", "1", "store_typeIds", "1", "area_infos", "");
        }
        return key;
    }

    /** A form post to the stand-in server, for setting up what a test starts from. */
    public static JsonObject api(String endpoint, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8")).append('&');
            }
            HttpURLConnection c = (HttpURLConnection) new URL(Settings.host + "/" + endpoint).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return new Gson().fromJson(answer.toString("UTF-8"), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameters of the last call the server recorded for that endpoint. */
    public static Map<String, String> sent(String endpoint) {
        List<Map<String, String>> calls = server().records(endpoint);
        return calls.get(calls.size() - 1);
    }

    /** The calls the server recorded for that endpoint from that member. */
    public static List<Map<String, String>> calls(String endpoint, String phone) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> r : server().records(endpoint)) {
            if (phone.equals(r.get("member"))) {
                mine.add(r);
            }
        }
        return mine;
    }

    /** Starts the app from its launcher screen; returns the screen Welcome opens next. */
    public static Activity startApp() {
        Robolectric.buildActivity(Welcome.class).setup();
        return follow(5000);
    }

    /** Starts the app and logs in through the Login screen as a user does; returns the screen the app opens next. */
    public static Activity login(String phone, String pwd) {
        Activity login = startApp();
        type(login, R.id.ed_account, phone);
        type(login, R.id.ed_password, pwd);
        return press(login, R.id.tv_login);
    }

    /** A new member with industry 饮料 and follows logs in from the app's start and lands on MainPage. */
    public static Activity mainPage(String phone) {
        member(phone, "pw", true);
        Activity main = login(phone, "pw");
        assertTrue(main instanceof MainPage);
        return main;
    }

    /** A member already on the server (password "pw") logs in from the app's start; MainPage on its me tab. */
    public static Activity meTab(String phone) {
        Activity main = login(phone, "pw");
        click(main, R.id.meau_me);
        idle(300);
        return main;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Types the text into the view of that id on a screen (an activity) or in a view. */
    public static void type(Object screen, int id, String text) {
        ((TextView) root(screen).findViewById(id)).setText(text);
    }

    /** Presses a button once it is enabled and returns the screen the app opens. */
    public static Activity press(Activity a, int id) {
        View button = a.findViewById(id);
        assertTrue(idleUntil(button::isEnabled, 5000));
        button.performClick();
        return follow(5000);
    }

    /** Waits until the screen shows that text; fails if it does not. */
    public static Activity shows(Activity a, String text) {
        assertTrue(screen(a), idleUntil(() -> screen(a).contains(text), 5000));
        return a;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Grants these run-time permissions. */
    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The content of the popup window shown last while it shows, else null. */
    public static View pop() {
        PopupWindow pop = popup();
        return pop != null && pop.isShowing() ? pop.getContentView() : null;
    }

    /** Answers the asking screen with the result of the finished one it started for a result. */
    public static void answer(Activity asker, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(asker).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(100);
    }

    /** The device's media store: names a file handed to the camera, answers the last such file or picked picture. */
    public static class Media extends ContentProvider {
        static String path;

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
        public boolean onCreate() { return true; }

        @Override
        public String getType(Uri uri) { return "image/jpeg"; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The device's camera and gallery: their permissions granted and the media store in place. */
    public static void media() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    private static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static String jpeg(String path, int w, int h) {
        try {
            Files.write(Paths.get(path), jpeg(w, h));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return path;
    }

    /** A w x h JPEG as the app sends pictures: Base64. */
    public static String base64Jpeg(int w, int h) {
        return Base64.encodeToString(jpeg(w, h), Base64.NO_WRAP);
    }

    /** Whether the image view shows a picture that many pixels wide. */
    public static boolean hasPicture(ImageView view, int width) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    /** The camera answers the screen's last request: a w x h JPEG where the app asked for it; gives its path. */
    public static String camera(Activity asker, int w, int h) {
        Intent shot = shadowOf(asker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path = jpeg("file".equals(out.getScheme()) ? out.getPath() : Media.path, w, h);
        shadowOf(asker).receiveResult(shot, Activity.RESULT_OK, null);
        idle(200);
        return path;
    }

    /** The gallery answers the screen's last request with a w x h JPEG from the media store; gives its path. */
    public static String gallery(Activity asker, int w, int h) {
        Intent pick = shadowOf(asker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Media.path = jpeg(asker.getCacheDir() + "/picked.jpg", w, h);
        shadowOf(asker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle(200);
        return Media.path;
    }

    private static View root(Object screen) {
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
    }

    /** The visible text view (on a screen or in a view) whose text starts with that one, or null. */
    public static View find(Object screen, String text) {
        View v = root(screen);
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().startsWith(text)) {
            return v;
        }
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** The visible text view starting with that text, waiting up to 5 s for it to show. */
    private static View shown(Object screen, String text) {
        View[] v = {find(screen, text)};
        if (v[0] == null) {
            assertTrue("no " + text, idleUntil(() -> (v[0] = find(screen, text)) != null, 5000));
        }
        return v[0];
    }

    /** The list row showing that text. */
    public static View row(Object screen, String text) {
        View v = shown(screen, text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the view of that id in the row showing the text. */
    public static void tap(Object screen, String text, int id) {
        View row = shown(screen, text);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        idle(100);
    }

    /** Ticks the check box of the row showing the text. */
    public static void check(Object screen, String text) {
        tap(screen, text, R.id.img_check);
    }

    /** Taps the item at that place of a list or grid as a finger does. */
    public static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idle(100);
    }

    /** Taps the list row showing that text (once it shows) as a finger does. */
    public static void tap(Object screen, String text) {
        View row = row(screen, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        tap(list, list.getPositionForView(row));
    }

    /** A slow finger drag (no fling) across the view from one edge, upwards for dy < 0. */
    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        int x = v.getWidth() / 2, y = dy < 0 ? v.getHeight() - 5 : 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(300);
    }

    /** Drags a pulled list up until its last row shows (or more rows come), then lets it rest there. */
    public static void toEnd(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        int rows = list.getCount();
        for (int i = 0; i < 10 && list.getCount() == rows && list.getLastVisiblePosition() < rows - 1; i++) {
            drag(pull, 20 - pull.getHeight());
        }
        idle(300);
    }

    /** Pulls the list down from its top until it refreshes, and waits until the refresh is over. */
    public static void refresh(PullToRefreshListView pull) {
        for (int i = 0; i < 10 && !pull.isRefreshing(); i++) {
            drag(pull, pull.getHeight() - 10);
        }
        assertTrue(idleUntil(() -> !pull.isRefreshing(), 5000));
    }

    /** The screen as a user reads it: the activity's class and its visible texts. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t.length() > 0) {
                text.append(" [").append(t).append(']');
            } else if (hint != null && hint.length() > 0) {
                text.append(" (").append(hint).append(')');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
