/*
 * Renders report rows with name, type name and a picture. The picture is loaded over the network
 * through PicAdapterObserver using the caller's Volley queue, or replaced by the launcher icon
 * when the report has no demo_pic.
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
import www.sino.com.freport.model.NetModel.ReportListMode;
import www.sino.com.freport.observer.PicAdapterObserver;

/**
 * 报告列表适配器
 */
public class ReportAdapter extends BaseAdapter {
    private Context context;
    private List<ReportListMode.ReportDate> datas;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();
    /**
     * Supplied by the caller rather than created here, so image loads run on the caller's queue.
     */
    private RequestQueue mQueue;

    public ReportAdapter(Context context, List items, RequestQueue mQueue) {
        this.context = context;
        // items must contain ReportDate elements and is stored by reference.
        this.datas = (List<ReportListMode.ReportDate>) items;
        this.mQueue = mQueue;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the ReportDate.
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
            convertView = layoutInflater.inflate(R.layout.item_report, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReportListMode.ReportDate info = datas.get(position);
        if (info != null) {
            holder.name.setText(info.report_name);
            holder.type.setText(info.report_type_name);
            // A null or empty demo_pic falls back to the launcher icon and issues no request.
            if (TextUtils.isEmpty(info.demo_pic)) {
                holder.pic.setImageResource(R.mipmap.ic_launcher);
            } else {
                observer.nptifyNetBitmapShow(holder.pic, info.demo_pic, mQueue);
            }
        }
        return convertView;
    }

    /**
     * Holds the three views, found once per inflated row.
     */
    private class ViewHolder {
        ImageView pic;
        TextView name;
        TextView type;
    }
}
