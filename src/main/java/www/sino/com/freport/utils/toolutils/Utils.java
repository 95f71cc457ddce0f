/*
 * Reads the app's own versionName from the package manager, giving "" when the package is not
 * found.
 */
package www.sino.com.freport.utils.toolutils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {
    /** 客户端版本号，取不到时为 "" */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
