/*
 * Turns a picture Uri from a picker into a file path.
 */
package www.sino.com.freport.utils.toolutils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 小米相册返回的 Uri 转成图片文件路径（file://、媒体库 content:// 及其文档 Uri）
 */
public class MiPictureHelper {

    public static String getPath(Context context, Uri uri) {
        // A file: Uri already carries the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Uri contentUri = uri;
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 文档 id 形如 "image:123"
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            selectionArgs = new String[]{DocumentsContract.getDocumentId(uri).split(":")[1]};
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Any other content Uri is queried as it is for its DATA column.
        Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
        // A provider that returns no cursor yields null.
        if (cursor == null) {
            return null;
        }
        try {
            // With no row the result is null; the cursor is closed in every case.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
