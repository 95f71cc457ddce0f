/*
 * Downloads a file with xUtils HttpUtils. setFileRequsetBizParameters stores the source URL and
 * target path, and requestForData starts the download and relays each xUtils callback to the
 * listener unchanged.
 */
package www.sino.com.freport.http;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * xUtils 文件下载：把 url 下载到 target 文件
 */
public class FileRequestBiziml implements FileRequestBiz {
    private String url;
    private String target;

    public FileRequestBiziml(Context context) {
    }

    @Override
    public void setFileRequsetBizParameters(String url, String target) {
        this.url = url;
        this.target = target;
    }

    /**
     * Parameters must be set first. Each call creates a fresh HttpUtils and reads url and target
     * at that moment, so setting new values later does not affect a download already started.
     */
    @Override
    public void requestForData(final OnFileRequestListener listener) {
        new HttpUtils().download(url, target, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                listener.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                listener.onSuccess(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onFailure(error, msg);
            }
        });
    }
}
