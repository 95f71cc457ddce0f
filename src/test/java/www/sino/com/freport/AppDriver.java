package www.sino.com.freport;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import www.sino.com.freport.activity.main_before.Welcome;
import www.sino.com.freport.utils.Settings;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as Android would under Robolectric: the stand-in server, the main looper, started screens. */
public class AppDriver {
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
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member the server knows, registered with an SMS code; with setUp, industry 饮料 and its follows are chosen. */
    public static String member(String phone, String pwd, boolean setUp) {
        api("sendsms", "member_code", phone, "ident", "1");
        JsonObject reg = api("login/reg", "member_code", phone, "pwd", pwd, "vcode", server().smsCode(phone));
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

    /** Starts the app and logs in through the Login screen as a user does; returns the screen the app opens next. */
    public static Activity login(String phone, String pwd) {
        Robolectric.buildActivity(Welcome.class).setup();
        Activity login = follow(5000);
        ((TextView) login.findViewById(R.id.ed_account)).setText(phone);
        ((TextView) login.findViewById(R.id.ed_password)).setText(pwd);
        login.findViewById(R.id.tv_login).performClick();
        return follow(5000);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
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
