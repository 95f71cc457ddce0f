/*
 * Full-screen black pager of images: either local photos decoded from file paths, or remote images
 * loaded with Volley. The constructor maps pages to positions in the caller's list, skipping
 * entries with an empty path or url. It then builds the pager and delete button and shows at once.
 * When photos is null, urls must be non-null and a request queue is made; dismissing the window
 * cancels this viewer's requests and stops the queue. Delete reports the caller-list position of
 * the page being viewed.
 */
package www.sino.com.freport.mcustom.popwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.PicShowCallback;
import www.sino.com.freport.model.ViewModel.PhotoMode;
import www.sino.com.freport.utils.toolutils.BitmapUtils;

/**
 * 全屏看图：本地照片(photos)或网络图片(urls)左右翻页，点图片关闭；
 * canDelete 时可删除当前图片，回调 deletePic(它在原列表中的位置)
 */
public class PicShowPopWindow {
    private Activity activity;
    private PopupWindow popupWindow;
    private List<PhotoMode> photos;
    private List<String> urls;
    /** 要显示的图片在原列表中的位置(跳过没有路径的添加占位) */
    private List<Integer> items = new ArrayList<>();
    private RequestQueue mQueue;
    private int width, height;

    public PicShowPopWindow(Activity activity, List<PhotoMode> photos, List<String> urls, int position,
                            boolean canDelete, final PicShowCallback callback) {
        this.activity = activity;
        this.photos = photos;
        this.urls = urls;
        // photos wins when both lists are given; urls is read only when photos is null.
        int size = photos != null ? photos.size() : urls.size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(photos != null ? photos.get(i).getPath() : urls.get(i))) {
                items.add(i);
            }
        }
        // Screen size caps the decoded or downloaded bitmap, so it is no larger than needed to
        // fill the screen.
        width = activity.getResources().getDisplayMetrics().widthPixels;
        height = activity.getResources().getDisplayMetrics().heightPixels;
        if (photos == null) {
            mQueue = Volley.newRequestQueue(activity);
        }

        View view = activity.getLayoutInflater().inflate(R.layout.pop_picshow, null);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_pic);
        viewPager.setAdapter(new PicAdapter());
        // position is a caller-list index. With items [0, 2], position 2 opens page 1. A skipped
        // or unknown position gives indexOf -1, which falls back to page 0.
        viewPager.setCurrentItem(Math.max(items.indexOf(position), 0));
        View delete = view.findViewById(R.id.tv_delete);
        // Hidden when no page has an image, since there would be no current entry to delete.
        delete.setVisibility(canDelete && !items.isEmpty() ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Maps the current page back to the caller-list index; in the example above, page
                // 1 gives 2.
                callback.deletePic(items.get(viewPager.getCurrentItem()));
            }
        });

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mQueue != null) {
                    // Requests carry this object as their tag, so only this viewer's pending loads
                    // are cancelled.
                    mQueue.cancelAll(PicShowPopWindow.this);
                    mQueue.stop();
                }
            }
        });
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Builds one ImageView per page on demand and removes it from the container when the pager
     * drops that page.
     */
    private class PicAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            int index = items.get(position);
            if (photos != null) {
                // Decodes synchronously, scaled to the screen size.
                imageView.setImageBitmap(BitmapUtils.convertToBitmap(photos.get(index).getPath(), width, height));
            } else {
                // Asynchronous: the view is added blank and is filled when the download finishes,
                // or shows the failure image on error.
                ImageRequest request = new ImageRequest(urls.get(index), new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        imageView.setImageBitmap(response);
                    }
                }, width, height, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        imageView.setImageResource(R.mipmap.download_fail);
                    }
                });
                request.setTag(PicShowPopWindow.this);
                mQueue.add(request);
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
