/*
 * Grid adapter over PhotoMode items. Cells with a path load that image through PicAdapterObserver,
 * cells with an empty path show the add-image icon, and at most MAX cells are shown.
 */
package www.sino.com.freport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.model.ViewModel.PhotoMode;
import www.sino.com.freport.observer.PicAdapterObserver;

/**
 * 自定义需求照片宫格,最多9张;空路径为添加图片位,点击由宫格处理
 */
public class PhotoAdapter extends BaseAdapter {
    private List<PhotoMode> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();
    private final int MAX;//最多显示几张照片

    public PhotoAdapter(Context context, List datas) {
        this(context, datas, 9);
    }

    /**
     * Protected so subclasses can set a different cap, as Photo2Adapter does with 2.
     */
    protected PhotoAdapter(Context context, List datas, int max) {
        this.context = context;
        this.datas = datas;
        this.MAX = max;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Caps the count. With 12 photos and MAX 9 it returns 9, so items past index 8 are never
        // shown; with 4 photos it returns 4.
        return datas.size() <= MAX ? datas.size() : MAX;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_photo, viewGroup, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.img_photo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PhotoMode p = datas.get(i);
        // TextUtils.isEmpty covers both null and empty paths, but the element p itself must not be
        // null.
        if (!TextUtils.isEmpty(p.getPath())) {
            observer.notifyBitmapShow(holder.icon, p.getPath());
        } else {
            holder.icon.setImageResource(R.mipmap.addimage);
        }
        return view;
    }

    private class ViewHolder {
        ImageView icon;
    }
}
