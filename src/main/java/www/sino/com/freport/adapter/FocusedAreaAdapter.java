/*
 * Shows Province rows with a name and a checked or unchecked icon taken from each item's check
 * flag, recycling rows through a ViewHolder. The adapter never changes the flags itself, so a
 * caller must toggle them and call notifyDataSetChanged to update the icons.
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
import www.sino.com.freport.model.ViewModel.Province;

/**
 * 关注区域适配器,首行为全部区域;选中由列表点击处理
 */
public class FocusedAreaAdapter extends BaseAdapter {
    private Context context;
    private List<Province> datas;
    private LayoutInflater layoutInflater;

    public FocusedAreaAdapter(Context context, List items) {
        this.context = context;
        this.datas = (List<Province>) items;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position, not the Province.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its cached views. For a null element it keeps whatever text and
        // icon it last showed.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_focused_area, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.check = (ImageView) convertView.findViewById(R.id.img_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Province info = datas.get(position);
        if (info != null) {
            holder.name.setText(" " + info.getProvince());
            holder.check.setImageResource(info.isCheck() ? R.mipmap.fr_sins : R.mipmap.fr_sin);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        ImageView check;
    }
}
