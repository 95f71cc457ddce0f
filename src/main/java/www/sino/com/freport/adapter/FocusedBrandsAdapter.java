/*
 * List adapter for brands with a logo, a Chinese and English name, and a check mark. Rows are
 * recycled through a `ViewHolder` kept in the view tag. A tap on the check mark flips the brand's
 * `isCheck` flag and redraws, so selection lives in the data list rather than in the views. Logos
 * are loaded through a `PicAdapterObserver` using the request queue the caller supplies.
 */
package www.sino.com.freport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.model.NetModel.BrandListMode;
import www.sino.com.freport.observer.PicAdapterObserver;

/**
 * 关注品牌适配器
 *
 */
public class FocusedBrandsAdapter extends BaseAdapter {

    private Context context;
    private List<BrandListMode.BrandInfoDate> datas;
    private LayoutInflater layoutInflater;
    /**
     * One observer serves every row of this adapter.
     */
    private PicAdapterObserver observer = new PicAdapterObserver();
    private RequestQueue mQueue;

    public FocusedBrandsAdapter(Context context, List items, RequestQueue requestQueue) {
        this.context = context;
        this.datas = (List<BrandListMode.BrandInfoDate>) items;
        this.mQueue = requestQueue;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the child views only for a new row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_focused_brands, parent, false);

            holder = new ViewHolder();

            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BrandListMode.BrandInfoDate info = datas.get(position);
        if (info != null) {
            String name = info.chinese_name;
            String english_name = info.english_name;
            // The two names are joined with a tab between them.
            holder.name.setText(name + "\t" + english_name);

            holder.check.setImageResource(info.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);

            // A brand without a logo hides the image. Because rows are recycled, the other branch
            // must set it visible again.
            if (TextUtils.isEmpty(info.logo_pic)) {
                holder.pic.setVisibility(View.GONE);
            } else {
                holder.pic.setVisibility(View.VISIBLE);
                observer.nptifyNetBitmapShow(holder.pic, info.logo_pic, mQueue);
            }
            // The listener is replaced on every bind, so a recycled row always acts on its current
            // position.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.get(position).setCheck(!info.isCheck());

                    notifyDataSetChanged();
                }
            });

        }
        return convertView;
    }

    private class ViewHolder {
        ImageView pic;
        TextView name;
        ImageView check;
    }
}
