/*
 * Holds the upload URL and RequestParams last passed to setRequsetBizParameters; each call
 * replaces the previous pair.
 */
package www.sino.com.freport.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.lidroid.xutils.http.RequestParams;

public class FileUpdateBiziml implements FileUpdateBiz {
    private String url;
    private RequestParams params;

    public FileUpdateBiziml(Context context, RequestQueue mQueue) {
    }

    @Override
    public void setRequsetBizParameters(String url, RequestParams params) {
        this.url = url;
        this.params = params;
    }
}
