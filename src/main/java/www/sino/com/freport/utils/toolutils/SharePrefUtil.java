/*
 * Stores user values in one private SharedPreferences file through static save and get helpers for
 * strings, ints and longs.
 */
package www.sino.com.freport.utils.toolutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息保存在同一个 SharedPreferences 文件中
 */
public class SharePrefUtil {
    private static final String FILE_NAME = "freport";
    /**
     * Public empty-string default for callers of getString.
     */
    public static final String defuat_Value = "";

    private static SharedPreferences sp(Context context) {
        // Every call reads the same named file in private mode, so all helpers share one store.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a save returns the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }
}
