/*
 * Builds the FReport folder path on external storage once, when the class loads; the folder itself
 * is not created here.
 */
package www.sino.com.freport.utils.toolutils;

import android.os.Environment;

public class FileWriteUtils {
    /** 应用在存储卡上的文件夹 */
    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FReport";
}
