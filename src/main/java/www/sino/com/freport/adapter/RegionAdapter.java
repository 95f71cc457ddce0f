/*
 * Lists ShopItemMode shops with name, address, distance from the position held in
 * SelectShop.myPosition, and a selection icon. Tapping the icon flips the shop's check flag and
 * redraws, so the selections live in the caller's list.
 */
package www.sino.com.freport.adapter;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.activity.report.issue.SelectShop;
import www.sino.com.freport.model.ViewModel.ShopItemMode;

/**
 * 选择店铺列表适配器(名称、地址、距离、选中)
 */
public class RegionAdapter extends BaseAdapter {
    private Context context;
    private List<ShopItemMode> datas;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, so check flags changed here are visible to whoever passed it
     * in.
     */
    public RegionAdapter(Context context, List<ShopItemMode> items) {
        this.context = context;
        this.datas = items;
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
            convertView = layoutInflater.inflate(R.layout.item_region_shop, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.addr = (TextView) convertView.findViewById(R.id.tv_addr);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShopItemMode info = datas.get(position);
        if (info != null) {
            holder.name.setText(info.getName());
            holder.addr.setText(info.getAddr());
            holder.distance.setText(getDistance(info));
            // Uses fr_selected3 and fr_unselected3, unlike the check icons of the focused-area and
            // focused-shop lists.
            holder.check.setImageResource(info.isCheck() ? R.mipmap.fr_selected3 : R.mipmap.fr_unselected3);
            // Set on every bind so a recycled icon toggles the shop it now shows, not an earlier
            // one.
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

    //当前位置到店铺的距离,自定义店铺没有坐标
    private String getDistance(ShopItemMode info) {
        if (TextUtils.isEmpty(info.getLat()) || TextUtils.isEmpty(info.getLng())) {
            return "";
        }
        float[] results = new float[1];
        Location.distanceBetween(SelectShop.myPosition.getLatitude(), SelectShop.myPosition.getLongitude(),
                Double.parseDouble(info.getLat()), Double.parseDouble(info.getLng()), results);
        if (results[0] >= 1000) {
            return String.format("%.1fkm", results[0] / 1000);
        }
        return (int) results[0] + "m";
    }

    private class ViewHolder {
        TextView name;
        TextView addr;
        TextView distance;
        ImageView check;
    }
}
