/*
 * Starts the app from the welcome screen under different version answers from the server. When the
 * version matches, the start leads to login, and once a member has logged in, straight to the main
 * page. An answer carrying only a new version number still leads to login. When the server reports
 * another version, a pop offers the update and sure downloads an apk to external storage. The file
 * is gone on a signature mismatch and handed to the installer with a view intent when its
 * signature matches the installed app's.
 */
package www.sino.com.freport.activity.main_before;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.R;
import www.sino.com.freport.activity.MainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the version check and the update. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends AppDriver {
    /**
     * The download target the update tests inspect; whether it exists and its length tell whether
     * the file was kept.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "FReport.apk");

    @Before
    public void setUp() {
        AppDriver.server().setApkVersion("1.0");
        // Granted before every test, so the start paths below run with these permissions already
        // held.
        AppDriver.grant(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The server is reached statically, so its version settings are restored after each test
        // to keep them from carrying into the next one.
        AppDriver.server().setApkVersion("1.0");
        AppDriver.server().setVersionAnswer(null);
    }

    @Test
    public void sameVersionOpensLoginThenMainPageOnceTheProfileIsSaved() {
        assertTrue(AppDriver.startApp() instanceof Login);

        AppDriver.member("13900000001", "pw1", true);
        assertTrue(AppDriver.login("13900000001", "pw1") instanceof MainPage);
        assertTrue(AppDriver.startApp() instanceof MainPage);
    }

    @Test
    public void anotherVersionWithoutItsPathStillOpensLogin() {
        // This answer has only ver and no download path, and the start must still end on login.
        AppDriver.server().setVersionAnswer("{\"ver\":\"2.0\"}");
        assertTrue(AppDriver.startApp() instanceof Login);
    }

    @Test
    public void otherVersionDownloadsAndRefusesAFileNotSignedLikeTheApp() {
        TextView title = startUpdate();
        assertTrue(AppDriver.idleUntil(() -> title.getText().toString().startsWith("下载失败"), 5000));
        // No activity was started, so the installer was never launched, and the downloaded file
        // must not remain.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!apk.exists());
    }

    @Test
    public void fileSignedLikeTheAppIsInstalled() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Signature[] signatures = {new Signature("0102030405")};
        // The installed package and the archive at the apk path get the same signatures array,
        // which lets the downloaded file pass the comparison.
        shadowOf(pm).getInternalMutablePackageInfo("www.sino.com.freport").signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = "www.sino.com.freport";
        archive.signatures = signatures;
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        TextView title = startUpdate();
        Intent[] install = new Intent[1];
        // The one-slot array lets the lambda keep the started intent for the assertions below.
        assertTrue(AppDriver.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, 5000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(apk.length() > 0);
        assertTrue(title.getText().toString().startsWith("下载完成"));
    }

    /** Another version on the server: the update pop shows; "sure" starts the download. */
    private TextView startUpdate() {
        AppDriver.server().setApkVersion("2.0");
        Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // The pop appears once the version answer arrives, and welcome stays open behind it
        // instead of moving on.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.pop() != null, 5000));
        assertTrue(!welcome.isFinishing());
        View pop = AppDriver.pop();
        pop.findViewById(R.id.tv_sure).performClick();
        // The pop's title is returned because it carries the download outcome text the tests wait
        // on.
        return (TextView) pop.findViewById(R.id.tv_title);
    }
}
