/*
 * Picks a folder for images and compresses image files into Base64 JPEG text.
 */
package www.sino.com.freport.utils.toolutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageUtil {

    /** 存储卡（没有时用应用目录）下的 dir 文件夹，不存在则创建 */
    public static String getPath(Context context, String dir) {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File folder = new File(base, dir);
        // The return value of mkdirs is not checked; the path is returned whether the folder
        // already existed or not.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** 把图片压成不超过 maxKb 的 JPEG（先降质量，再缩小尺寸），返回 Base64 文本 */
    public static String compressByQuality3(String path, int maxKb) {
        // Decoding first through BitmapUtils keeps the source near 1280 pixels before any JPEG
        // pass.
        Bitmap bitmap = BitmapUtils.convertToBitmap(path, 1280, 1280);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The limit is maxKb * 1024 bytes. Quality drops by 10 per try from 100 down to 10, and
        // after that each further try halves both dimensions at quality 10.
        while (out.size() > maxKb * 1024) {
            // The buffer is reset so each attempt's size is measured alone.
            out.reset();
            if (quality > 10) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
