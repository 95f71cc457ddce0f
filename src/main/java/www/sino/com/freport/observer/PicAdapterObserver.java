/*
 * Shows bitmaps in ImageViews, either decoding a local path or fetching a URL through a Volley
 * queue. Every result goes into one map keyed by the path or URL, so later calls for the same key
 * reuse it. Both entry points return true only when the bitmap was already in the map before the
 * call. The map lives as long as this object, and nothing here removes entries.
 */
package www.sino.com.freport.observer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.PicObserverCallback;
import www.sino.com.freport.utils.toolutils.BitmapUtils;

public class PicAdapterObserver implements PicObserverCallback {

    private Map cachePics = new HashMap<String, Bitmap>();
    /**
     * Stored on each network call and read by initimage, so it holds whichever queue the latest
     * nptifyNetBitmapShow call passed.
     */
    private RequestQueue mQueue;

    @Override
    public boolean notifyBitmapShow(ImageView imgView, String pathString) {
        boolean hasPic = false;
        if (cachePics.containsKey(pathString)) {
            hasPic = true;
            imgView.setImageBitmap((Bitmap) cachePics.get(pathString));
        } else {
            // A local image is decoded at a 150 by 150 size and cached on first use, so that first
            // call returns false.
            Bitmap bitmap = BitmapUtils.convertToBitmap(pathString, 150, 150);
            cachePics.put(pathString, bitmap);
            imgView.setImageBitmap(bitmap);
        }
        return hasPic;
    }

    @Override
    public boolean nptifyNetBitmapShow(ImageView imageView, String netPathString, RequestQueue mQueue) {
        boolean hasPic = false;
        this.mQueue = mQueue;
        try {
            if (cachePics.containsKey(netPathString)) {
                hasPic = true;
                imageView.setImageBitmap((Bitmap) cachePics.get(netPathString));
            } else {
                initimage(netPathString, imageView);
            }
        } catch (OutOfMemoryError e) {
            if (cachePics.containsKey(netPathString)) {
                imageView.setImageBitmap((Bitmap) cachePics.get(netPathString));
            }
        } catch (Exception e) {
            imageView.setImageResource(R.mipmap.download_fail);
        }
        return hasPic;
    }

    private void initimage(final String url, final ImageView image) throws OutOfMemoryError {
        // The request asks Volley for at most 150 by 150 pixels in RGB_565; a failed request shows
        // the download-fail image.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // Two requests for the same URL can both complete; the later bitmap is recycled
                // and the one already cached is shown instead.
                if (!cachePics.containsKey(url)) {
                    cachePics.put(url, response);
                }else{
                    response.recycle();
                }
                if (cachePics.containsKey(url)) {
                    image.setImageBitmap((Bitmap) cachePics.get(url));
                }
            }
        }, 150, 150, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                image.setImageResource(R.mipmap.download_fail);
            }
        });
        mQueue.add(imageRequest);
    }
}
