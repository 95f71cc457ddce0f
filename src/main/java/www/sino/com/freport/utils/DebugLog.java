/*
 * Gated wrappers over android.util.Log. Each method logs only when the compile-time switch is on
 * and both tag and message are non-empty.
 */
package www.sino.com.freport.utils;

import android.text.TextUtils;
import android.util.Log;

public final class DebugLog {
    /**
     * Compile-time constant; set it false to silence every wrapper below.
     */
    public static final boolean logIsOpen = true;

    private static final String TAG = DebugLog.class.getSimpleName();

    private DebugLog() {
    }

    static {
        Log.i(TAG, "logIsOpen=" + logIsOpen);
    }

    /**
     * Returns Log's result when it logs, or -1 when the message is skipped because of an empty
     * tag, an empty message or the switch being off.
     */
    public static int i(final String tag, String msg) {
        int stands = -1;
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && logIsOpen) {
            stands = Log.i(tag, msg);
        }
        return stands;
    }

    public static int d(final String tag, String msg) {
        int stands = -1;
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && logIsOpen) {
            stands = Log.d(tag, msg);
        }
        return stands;
    }

    public static int e(final String tag, String msg) {
        int stands = -1;
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && logIsOpen) {
            stands = Log.e(tag, msg);
        }
        return stands;
    }

    /**
     * Same gating as above, with the throwable passed on to Log.e.
     */
    public static int e(final String tag, String msg, Throwable tr) {
        int stands = -1;
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && logIsOpen) {
            stands = Log.e(tag, msg, tr);
        }
        return stands;
    }
}
