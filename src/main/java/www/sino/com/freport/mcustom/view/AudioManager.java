/*
 * Process-wide voice recorder that writes AMR narrow-band files with random names into one
 * directory. prepareAudio starts a new recording and reports it through the listener, and
 * getVoiceLevel reads loudness while recording. release stops and frees the recorder but keeps the
 * file, while cancel also deletes it. isPrepared marks that start succeeded, and stop is called
 * only when it is set.
 */
package www.sino.com.freport.mcustom.view;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 录音管理：MediaRecorder录到给定文件夹，准备好后回调AudioStateListener
 */
public class AudioManager {
    private static AudioManager mInstance;

    private final String mDir;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private boolean isPrepared;
    private AudioStateListener mListener;

    public interface AudioStateListener {
        void wellPrepare();
    }

    private AudioManager(String dir) {
        mDir = dir;
    }

    /**
     * The first dir wins; later calls return the same instance whatever dir they pass.
     */
    public static synchronized AudioManager getInstance(String dir) {
        if (mInstance == null) {
            mInstance = new AudioManager(dir);
        }
        return mInstance;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    /**
     * 新建录音文件并开始录音
     */
    public void prepareAudio() {
        // Cleared first so a failed prepare leaves the manager in the not-recording state.
        isPrepared = false;
        File dir = new File(mDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each recording gets a fresh random name, so earlier files are not overwritten.
        mCurrentFilePath = new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setOutputFile(mCurrentFilePath);
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isPrepared = true;
            if (mListener != null) {
                // Called only after start succeeds; on IOException the listener is never told.
                mListener.wellPrepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 音量等级 1..maxLevel
     */
    public int getVoiceLevel(int maxLevel) {
        if (isPrepared) {
            // getMaxAmplitude returns 0..32767, so the quotient is 0..maxLevel-1 and the result is
            // 1..maxLevel. For example, maxLevel 7 and amplitude 16384 give 7*16384/32768 + 1 = 4.
            return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
        }
        return 1;
    }

    public void release() {
        if (mMediaRecorder != null) {
            if (isPrepared) {
                mMediaRecorder.stop();
            }
            mMediaRecorder.release();
            // Nulled so a second release does nothing.
            mMediaRecorder = null;
        }
        isPrepared = false;
    }

    /**
     * 取消录音并删除文件
     */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            // Cleared so getCurrentFilePath no longer returns the deleted path.
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
