/*
 * Tests AudioRecorderButton with a listener that logs each callback into calls as a short string,
 * and with the AudioManager singleton whose current file path it exposes. A recording reports
 * start, a first second and a voice level. Stopping it yields finish with its file under the SD
 * card's Audio folder. Stopping before recording has started reports only tooShort, deletes the
 * file and clears the path. A one-second maximum makes timeIsUp fire, and the listener then stops
 * the recording itself, which must end in finish.
 */
package www.sino.com.freport.mcustom.view;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import www.sino.com.freport.AppDriver;
import www.sino.com.freport.utils.toolutils.FileWriteUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The record button and its AudioManager. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderButtonTest extends AppDriver {
    private AudioRecorderButton button;
    /**
     * One log line per callback, in the order they fired.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        AppDriver.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        button = new AudioRecorderButton(activity);
        button.setOnUpdateViewListener(new AudioRecorderButton.UpdateViewListener() {
            public void updateTime(int time) {
                calls.add("time " + time);
            }

            public void updateVoiceLevel(int level) {
                calls.add("level " + level);
            }

            public void startRecord() {
                calls.add("start");
            }

            public void finishRecord(String path, int time) {
                // Only whether the time reached 1000 is logged, so the line is the same from run
                // to run.
                calls.add("finish " + path + " " + (time >= 1000));
            }

            public void tooShort() {
                calls.add("too short");
            }

            public void timeIsUp() {
                // time up is logged at most once, yet each call still stops the recording.
                if (!calls.contains("time up")) {
                    calls.add("time up");
                }
                button.stopAudio(true);
            }
        });
    }

    @Test
    public void recordingReportsStartTimeAndLevelThenFinishesWithItsFile() {
        // A maximum of 60 keeps timeIsUp from firing in this test, while 1 in the next test makes
        // it fire within three seconds.
        button.setMaxTime(60);
        button.startAudio();
        assertEquals("停止", button.getText().toString());
        // The button's file path is read from the AudioManager singleton.
        String path = AudioManager.getInstance(null).getCurrentFilePath();
        File file = new File(path);
        assertEquals(new File(FileWriteUtils.SDCARD_DIR, "Audio"), file.getParentFile());
        assertTrue(file.getParentFile().isDirectory());
        assertTrue(AppDriver.idleUntil(() -> calls.contains("time 1"), 3000));
        assertEquals("start", calls.get(0));
        assertTrue(calls.contains("level 1"));

        button.stopAudio(false);
        // finish comes last, with the same path and at least a second recorded.
        assertEquals("finish " + path + " true", calls.get(calls.size() - 1));
        assertEquals("按住录音", button.getText().toString());
    }

    @Test
    public void stopBeforeRecordingStartsIsTooShortAndTimeUpStopsByItself() throws Exception {
        button.setMaxTime(1);
        button.startAudio();
        File file = new File(AudioManager.getInstance(null).getCurrentFilePath());
        // The file is created by hand so that its deletion by the too-short stop can be seen.
        assertTrue(file.createNewFile());
        button.stopAudio(false);
        assertEquals("[too short]", calls.toString());
        assertFalse(file.exists());
        assertNull(AudioManager.getInstance(null).getCurrentFilePath());
        assertEquals("按住录音", button.getText().toString());
        // Half a second of idling shows that no late callback follows the too-short stop.
        AppDriver.idle(500);
        assertEquals("[too short]", calls.toString());

        button.startAudio();
        String path = AudioManager.getInstance(null).getCurrentFilePath();
        assertTrue(AppDriver.idleUntil(() -> calls.contains("time up"), 3000));
        // The main looper is drained so anything queued by the time-up stop has run before finish
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("finish " + path + " true"));
        assertEquals("按住录音", button.getText().toString());
    }
}
