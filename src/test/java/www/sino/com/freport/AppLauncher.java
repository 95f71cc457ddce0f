package www.sino.com.freport;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.sino.com.freport.activity.main_before.Welcome;

/**
 * The start: runs the app from its launcher activity the way Android does, against the stand-in server,
 * and prints each screen it reaches. Run with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        AppDriver.server();
        Activity screen = Robolectric.buildActivity(Welcome.class).setup().get();
        while (screen != null) {
            System.out.println("SCREEN " + AppDriver.screen(screen));
            screen = AppDriver.follow(5000);
        }
    }
}
