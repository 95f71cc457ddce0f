/*
 * A static helper that takes a Bitmap and a picture name; its body is empty.
 */
package www.sino.com.freport.utils.toolutils;

import android.graphics.Bitmap;

public class FileUtils {
	public static void saveBitmap(Bitmap bm, String picName) {
	}
}
