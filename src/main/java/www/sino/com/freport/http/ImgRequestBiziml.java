/*
 * Implements the method-less ImgRequestBiz; its constructor takes a context and a request queue.
 */
package www.sino.com.freport.http;

import android.content.Context;

import com.android.volley.RequestQueue;

public class ImgRequestBiziml implements ImgRequestBiz {
    public ImgRequestBiziml(Context context, RequestQueue mQueue) {
    }
}
