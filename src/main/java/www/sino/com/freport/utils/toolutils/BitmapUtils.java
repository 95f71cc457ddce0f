/*
 * Decodes an image file at reduced size and keeps a shared static text field.
 */
package www.sino.com.freport.utils.toolutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
    /** 两张名片压缩后的 Base64 文本，"图1|图2" */
    public static String img;

    /** 按 w*h 缩小采样读入图片文件 */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        // The first decode only reads the size. Example: a 4000x3000 file asked at 1280x1280 gets
        // scale 2 (2000 >= 1280 and 1500 >= 1280), while 4 would give 1000x750 and stop, so it
        // decodes at 2000x1500.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int scale = 1;
        while (opts.outWidth / (scale * 2) >= w && opts.outHeight / (scale * 2) >= h) {
            scale *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, opts);
    }
}
