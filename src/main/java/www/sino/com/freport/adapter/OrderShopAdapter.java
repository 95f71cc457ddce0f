/*
 * Read-only list of ShopItemMode rows showing name and address. Views are cached in a ViewHolder,
 * so recycled rows only get their text replaced.
 */
package www.sino.com.freport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.model.ViewModel.ShopItemMode;

/**
 * 确认订单中已选店铺列表
 */
public class OrderShopAdapter extends BaseAdapter {
    private Context context;
    private List<ShopItemMode> datas;
    private LayoutInflater layoutInflater;

    /**
     * items must contain ShopItemMode elements. The list is kept by reference, so changes to it
     * show after notifyDataSetChanged.
     */
    public OrderShopAdapter(Context context, List items) {
        this.context = context;
        this.datas = (List<ShopItemMode>) items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the ShopItemMode.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_shop, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.addr = (TextView) convertView.findViewById(R.id.tv_addr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopItemMode info = datas.get(position);
        // A null element leaves a recycled row showing its previous shop's text.
        if (info != null) {
            holder.name.setText(info.getName());
            holder.addr.setText(info.getAddr());
        }
        return convertView;
    }

    /**
     * Caches the two TextViews so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView name;
        TextView addr;
    }
}
