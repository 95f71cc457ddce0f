/*
 * Reads device facts for the app: model, OS release, screen size, carrier, device id, MAC address
 * and version name.
 */
package www.sino.com.freport.utils.toolutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息；取不到的值为 ""（getVersionName 之外不抛异常）
 */
public class AndroidUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    /** 分辨率，如 1080*1920 */
    public static String getDisplayScreen(Context context) {
        try {
            // An exception here, such as from a null context, yields "" instead of propagating.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            return dm.widthPixels + "*" + dm.heightPixels;
        } catch (Exception e) {
            return "";
        }
    }

    /** 运营商名称 */
    public static String getCarrieroperator(Context context) {
        try {
            // A missing service or permission throws; it is caught and turned into "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // orEmpty turns a null name into "", so callers never get null.
            return orEmpty(tm.getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    /** IMEI，没有 READ_PHONE_STATE 权限或设备不提供时为 "" */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return orEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context rather than from the given
            // one.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike the other methods, this one lets NameNotFoundException reach the caller;
     * Utils.getVersionName gives "" instead.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
