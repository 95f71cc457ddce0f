/*
 * Shows store-type rows with a name and a check icon. Tapping the icon flips that item's check
 * flag and redraws the list, so the caller reads selections from the StoreTypeDate objects it
 * supplied.
 */
package www.sino.com.freport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.model.NetModel.StoreTypeListMode;

/**
 * 关注店铺类型适配器
 */
public class FocusedShopAdapter extends BaseAdapter {
    private Context context;
    private List<StoreTypeListMode.StoreTypeDate> datas;
    private LayoutInflater layoutInflater;

    public FocusedShopAdapter(Context context, List items) {
        this.context = context;
        this.datas = (List<StoreTypeListMode.StoreTypeDate>) items;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_focused_shop, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StoreTypeListMode.StoreTypeDate info = datas.get(position);
        if (info != null) {
            holder.name.setText(" " + info.name);
            holder.check.setImageResource(info.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
            // A new listener is set on every bind, replacing the one from the row's previous
            // position, so a recycled icon always toggles the item it now shows. The new value
            // comes from the captured info, which is the same object as datas.get(position) unless
            // the list changed since binding.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.get(position).setCheck(!info.isCheck());
                    // Redraws every row so the icon swaps between fr_sins for checked and fr_sin
                    // for unchecked.
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        ImageView check;
    }
}
