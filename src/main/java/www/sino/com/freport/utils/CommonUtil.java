/*
 * Shows msg as a short-duration toast; Toast.makeText needs a thread with a Looper, normally the
 * main thread.
 */
package www.sino.com.freport.utils;

import android.content.Context;
import android.widget.Toast;

public class CommonUtil {
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
