/*
 * Two picture-display hooks that each return a boolean: one is given a Volley RequestQueue to load
 * the path with, the other only an ImageView and a path.
 */
package www.sino.com.freport.callback;

import android.widget.ImageView;

import com.android.volley.RequestQueue;

/**
 * 图片的观察者
 */
public interface PicObserverCallback {
    boolean nptifyNetBitmapShow(ImageView imageView, String path, RequestQueue requestQueue);

    boolean notifyBitmapShow(ImageView imageView, String path);
}
