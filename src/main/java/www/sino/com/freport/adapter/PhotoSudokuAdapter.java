/*
 * Feeds a photo grid of at most nine cells from a shared PhotoMode list. A cell with a path shows
 * that image with a delete badge, and a cell with an empty path shows the add-image placeholder.
 * Tapping a cell hands the list and index to the TakePhoto2 callback, and tapping delete removes
 * the entry and redraws.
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
import www.sino.com.freport.callback.TakePhoto2;
import www.sino.com.freport.model.ViewModel.PhotoMode;
import www.sino.com.freport.observer.PicAdapterObserver;

/**
 * 照相宫格适配器
 */
public class PhotoSudokuAdapter extends BaseAdapter {
    private List<PhotoMode> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();
    private TakePhoto2 takePhoto;
    private final int MAX = 9;//最多照几张照片

    public PhotoSudokuAdapter(Context context, List datas, TakePhoto2 takePhoto) {
        this.context = context;
        this.datas = datas;
        this.takePhoto = takePhoto;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Caps the grid at MAX, so a list of 10 entries shows only indexes 0 to 8.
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_photo_sudoku, viewGroup, false);
            holder = new ViewHolder();
            holder.icon= (ImageView) view.findViewById(R.id.img_add);
            holder.del = (ImageView) view.findViewById(R.id.img_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PhotoMode p = datas.get(i);
        // Reset on every bind because a recycled cell may have been a placeholder with the badge
        // hidden.
        holder.del.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(p.getPath())){
            observer.notifyBitmapShow(holder.icon, p.getPath());
        }else{
            holder.icon.setImageResource(R.mipmap.addimage);
            // INVISIBLE still reserves the badge's space in the layout, unlike GONE.
            holder.del.setVisibility(View.INVISIBLE);
        }

        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datas.remove(i);
                notifyDataSetChanged();
            }
        });

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback gets the same list object the adapter reads, plus the tapped index,
                // for photo and placeholder cells alike.
                takePhoto.takephoto(datas,i);
            }
        });
        return view;
    }

    private class ViewHolder {
        ImageView icon;
        ImageView del;
    }
}
