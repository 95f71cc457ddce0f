/*
 * Sends a Volley form POST. setRequsetBizParameters stores the URL and parameter map, and
 * requestForData first checks connectivity. It then queues a StringRequest whose body is built
 * from that map and routes the response text or error to the listener.
 */
package www.sino.com.freport.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Volley 表单 POST：参数取 requestForData 调用时设置的那张表
 */
public class RequsetBiziml implements RequestBiz {
    private Context context;
    private RequestQueue mQueue;
    private String url;
    private Map<String, String> parameters;

    public RequsetBiziml(Context context, RequestQueue mQueue) {
        this.context = context;
        this.mQueue = mQueue;
    }

    @Override
    public void setRequsetBizParameters(String url, Map<String, String> parameters) {
        this.url = url;
        this.parameters = parameters;
    }

    @Override
    public void requestForData(final OnRequestListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the listener gets noNet and nothing is queued. onSuccess and
        // onFailed are only reached once a request has actually been sent.
        if (info == null || !info.isConnected()) {
            listener.noNet();
            return;
        }
        // Captures the current map reference, so a later setRequsetBizParameters call cannot swap
        // the parameters of a request already queued. Edits made to the same map object still
        // would.
        final Map<String, String> params = parameters;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailed();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        mQueue.add(request);
    }
}
