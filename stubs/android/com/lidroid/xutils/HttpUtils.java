// Stand-in for xUtils 2 (com.lidroid.xutils), written from its callers in this app.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a new thread and posts progress, success or failure to the given
 * callback on the main looper, while onStart runs at once on the caller's thread; download returns
 * nothing in this stub, unlike xUtils, where it returns an HttpHandler for cancelling the
 * transfer.
 */
public class HttpUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Downloads url into the file target on a background thread. */
    public void download(final String url, final String target, final RequestCallBack<File> callback) {
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(target);
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (conn.getResponseCode() / 100 != 2) {
                            throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
                        }
                        final long total = conn.getContentLength();
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            long current = 0;
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                current += n;
                                final long done = current;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onLoading(total, done, false);
                                    }
                                });
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
