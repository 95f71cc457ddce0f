/*
 * Callbacks for a file download: start, progress with total and current amounts and an upload
 * flag, success with the file response, and failure.
 */
package www.sino.com.freport.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public interface OnFileRequestListener {
    void onStart();

    void onSuccess(ResponseInfo<File> info);

    void onLoading(long total, long current, boolean isUploading);

    void onFailure(HttpException error, String msg);
}
