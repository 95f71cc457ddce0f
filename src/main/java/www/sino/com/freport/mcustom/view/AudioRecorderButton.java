/*
 * A recording button that drives the package's AudioManager and reports progress to an
 * UpdateViewListener. startAudio asks the manager to prepare and switches the label to stop. The
 * manager's wellPrepare callback, registered in the constructor, posts MSG_AUDIO_PREPARES;
 * handling it tells the listener that recording began and starts a worker thread that ticks every
 * 200 ms. Each tick posts a message so elapsed seconds and the voice level reach the listener on
 * the handler's thread. stopAudio either cancels a recording that never started ticking or
 * releases it and hands back the file path and milliseconds, then resets the label and flags.
 */
package www.sino.com.freport.mcustom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.toolutils.FileWriteUtils;

public class AudioRecorderButton extends Button implements AudioManager.AudioStateListener {
    private static final int STATE_RECORDING = 2;
    private static final int STATE_NORMAL = 1;
    private int mCurState = STATE_NORMAL;
    /**
     * These are written on the handler's thread and read by the ticker thread, hence volatile;
     * mTime counts seconds in 0.2 steps and msec counts milliseconds in 200 steps.
     */
    private volatile boolean isRecording = false;
    private volatile float mTime;
    private volatile int msec;
    /**
     * The limit is in whole seconds and is compared with the truncated mTime; it stays 0 unless
     * setMaxTime is called.
     */
    private int maxTime;
    public UpdateViewListener mUpdateViewListener;
    private AudioManager mAudioManager;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        String dir = FileWriteUtils.SDCARD_DIR + "/Audio/";
        mAudioManager = AudioManager.getInstance(dir);
        mAudioManager.setOnAudioStateListener(this);

    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    /**
     * The ticker sleeps 200 ms, then posts MSG_VOICE_CHANGE. Once (int) mTime equals maxTime
     * (about 50 ticks for a limit of 10) it posts MSG_DIALOG_OVERTIME instead and stops adding
     * time until isRecording turns false.
     */
    private Runnable mGetVoideLevelRunable = new Runnable() {
        @Override
        public void run() {
            while (isRecording) {
                try {
                    if ((int) mTime == maxTime) {
                        mHandler.sendEmptyMessage(MSG_DIALOG_OVERTIME);
                        continue;
                    }
                    mTime += 0.200f;
                    msec += 200;
                    Thread.sleep(200);
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private static final int MSG_AUDIO_PREPARES = 1;
    private static final int MSG_VOICE_CHANGE = 2;
    private static final int MSG_DIALOG_DUMISS = 3;
    private static final int MSG_DIALOG_OVERTIME = 4;
    /**
     * Built without a Looper argument, so it runs on the thread that creates the view.
     * mUpdateViewListener is called here without a null check, so it must be set before recording
     * starts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARES:
                    mUpdateViewListener.startRecord();
                    // This is set before the thread starts so the loop's while condition holds on
                    // its first check.
                    isRecording = true;
                    new Thread(mGetVoideLevelRunable).start();
                    break;
                case MSG_VOICE_CHANGE:
                    // Integer division, so 1400 ms is reported as 1 second.
                    mUpdateViewListener.updateTime(msec / 1000);
                    mUpdateViewListener.updateVoiceLevel(mAudioManager.getVoiceLevel(3));
                    break;
                case MSG_DIALOG_OVERTIME:
                    mUpdateViewListener.timeIsUp();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void wellPrepare() {
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARES);
    }

    public void startAudio() {
        mAudioManager.prepareAudio();
        resetMsec();
        changeState(STATE_RECORDING);
    }

    public void stopAudio(boolean isAuto) {
        // Taken only on a manual stop that arrives before the prepared message has run
        // (isRecording still false). Once ticking has started, any stop goes to the release
        // branch, even under one second.
        if ((!isRecording&&mTime<1)&&!isAuto) {
            mUpdateViewListener.tooShort();
            mAudioManager.cancel();
            // the cancelled recording's pending "prepared" message must not start the timer
            mHandler.removeMessages(MSG_AUDIO_PREPARES);
            mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DUMISS, 300);
        } else if (mCurState == STATE_RECORDING) {
            mAudioManager.release();
            if (mUpdateViewListener != null) {
                mUpdateViewListener.finishRecord(mAudioManager.getCurrentFilePath(), msec);
            }
        }
        // Runs on both paths; clearing isRecording ends the ticker loop at its next check. msec is
        // kept here and is cleared only by startAudio.
        reset();
    }

    private void reset() {
        isRecording = false;
        mTime = 0;
        changeState(STATE_NORMAL);
    }

    private void resetMsec() {
        this.msec = 0;
    }

    private void changeState(int state) {
        // The label is rewritten only on a real state change.
        if (mCurState != state) {
            mCurState = state;
            switch (state) {
                case STATE_NORMAL:
                    setText(getResources().getString(R.string.record));
                    break;
                case STATE_RECORDING:
                    setText(getResources().getString(R.string.stop));
                    break;
                default:
                    break;
            }
        }
    }


    public void setOnUpdateViewListener(UpdateViewListener updateViewListener) {
        mUpdateViewListener = updateViewListener;
    }

    public interface UpdateViewListener {
        public void updateTime(int time);

        public void updateVoiceLevel(int level);

        public void startRecord();

        public void finishRecord(String path, int time);

        public void tooShort();

        public void timeIsUp();
    }


}
