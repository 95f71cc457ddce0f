/*
 * Feeds a list of main tasks, each an IssueCheckBox whose content data holds
 * TaskListMode2.ResearchInfoDate2 subtasks, shown as a header name, one row per visible subtask
 * and a footer with a delete link. Each subtask row shows a check mark, the product name, the
 * first demo picture loaded over the network through the Volley queue, and a picture count when
 * there are several. Check taps flip the subtask's flag in place, and delete taps remove the whole
 * main task after a BackPop confirmation. Both then call notifyDataSetChanged, which rebuilds all
 * rows from the shared list.
 */
package www.sino.com.freport.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.PicShowCallback;
import www.sino.com.freport.callback.PopBackCallback;
import www.sino.com.freport.mcustom.popwindow.BackPop;
import www.sino.com.freport.mcustom.popwindow.PicShowPopWindow;
import www.sino.com.freport.model.ViewModel.IssueCheckBox;
import www.sino.com.freport.observer.PicAdapterObserver;

/**
 * 和上一个的一样，只不过改成主副任务的样式
 */
public class OrderExampleAdapter2 extends BaseAdapter {
    private List<IssueCheckBox> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();
    private RequestQueue mQueue;

    public OrderExampleAdapter2(Context context, List list, RequestQueue mQueue) {
        this.context = context;
        datas = list;
        this.mQueue = mQueue;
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
        // The holder caches only the header text and the container, and subtask rows and the
        // footer are inflated again on every bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_example_top, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.main = (LinearLayout) convertView.findViewById(R.id.lin_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final IssueCheckBox mode = datas.get(position);
        if (mode != null) {
            holder.name.setText(mode.getUpname());
            // Must run before rows are added, otherwise a recycled container would keep the
            // previous task's subtasks and footer.
            holder.main.removeAllViews();
            if (mode.getContentData() != null) {
                for (int i = 0; i < mode.getContentData().size(); i++) {
                    // Hidden subtasks get no row at all.
                    if (!mode.getContentData().get(i).isHidden()) {
                        View footerView1 = LayoutInflater.from(context).inflate(R.layout.item_order_example_content, holder.main, false);
                        ImageView childcheck = (ImageView) footerView1.findViewById(R.id.img_child_check);
                        TextView count = (TextView) footerView1.findViewById(R.id.tv_count);
                        TextView productName = (TextView) footerView1.findViewById(R.id.tv_title2);
                        ImageView photo = (ImageView) footerView1.findViewById(R.id.img_photo);

                        childcheck.setImageResource(mode.getContentData().get(i).isCheck() ? R.mipmap.fr_selected3 : R.mipmap.fr_unselected3);
                        // Cleared first because a single picture leaves the count empty, and only
                        // the multi-picture branch fills it.
                        count.setText("");
                        final List<String> netPaths = new ArrayList<>();
                        String picNetPath = "";
                        if (!TextUtils.isEmpty(mode.getContentData().get(i).demoPic)) {
                            String pics = mode.getContentData().get(i).demoPic;

                            // Example: demoPic 'a|b|c' gives netPaths [a, b, c], thumbnail 'a' and
                            // count '3张'; demoPic 'a' gives one path and an empty count; an empty
                            // demoPic leaves both netPaths and the path empty.
                            if (pics.contains("|")) {
                                String[] picDetails = pics.split("\\|");
                                netPaths.addAll(Arrays.asList(picDetails));
                                picNetPath = picDetails[0];
                                count.setText(picDetails.length+"张");
                            }else{
                                netPaths.add(pics);
                                picNetPath = pics;
                            }
                        }

                        productName.setText(mode.getContentData().get(i).productName);
                        // Without a picture both thumbnail and count are removed from layout, so
                        // the row shrinks to check mark and product name.
                        if (TextUtils.isEmpty(picNetPath)) {
                            photo.setVisibility(View.GONE);
                            count.setVisibility(View.GONE);
                        } else {
                            photo.setVisibility(View.VISIBLE);
                            count.setVisibility(View.VISIBLE);
                            observer.nptifyNetBitmapShow(photo, picNetPath, mQueue);
                        }

                        // Copy of the loop index for the listener, which needs an effectively
                        // final value to reach the same subtask when tapped later.
                        final int finalI1 = i;
                        childcheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mode.getContentData().get(finalI1).setCheck(!mode.getContentData().get(finalI1).isCheck());
                                notifyDataSetChanged();
                            }
                        });

                        photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty demoPic leaves netPaths empty, so the tap then does
                                // nothing; otherwise the viewer opens at the first network path
                                // with editing off.
                                if (netPaths.size() > 0) {
                                    new PicShowPopWindow((Activity) context, null, netPaths, 0, false, new PicShowCallback() {
                                        @Override
                                        public void deletePic(int index) {
                                            datas.get(position).getPath().remove(index);
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                        holder.main.addView(footerView1);
                    }
                }
            }

            View footerView2 = LayoutInflater.from(context).inflate(R.layout.item_order_example_bottom, holder.main, false);
            final TextView cancel = (TextView) footerView2.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion waits for confirmation: only sure() removes the main task, by the
                    // position captured at bind time, after which all rows rebind to their new
                    // positions.
                    new BackPop((Activity) context, "确定删除 " + mode.getUpname() + " 吗？", new PopBackCallback() {
                        @Override
                        public void sure() {
                            datas.remove(position);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            // Appended into the same container after the subtask rows, so the delete link always
            // sits last.
            holder.main.addView(footerView2);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView name;
        LinearLayout main;
    }
}
