/*
 * Feeds a ListView of the user's orders, with each row one reused LinearLayout that getView
 * empties and refills on every bind. It fills the row with a header for the order code and status,
 * one row per research task with its product and first demo picture, and a footer summarising
 * provinces and store count. Pictures go through the PicAdapterObserver together with the caller's
 * Volley RequestQueue. A tap on a picture opens PicShowPopWindow over the full picture list, and a
 * tap on the contact link starts ConnectMe for that order. Both click paths cast the context to
 * Activity, so it must be one.
 */
package www.sino.com.freport.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import www.sino.com.freport.activity.me.ConnectMe;
import www.sino.com.freport.mcustom.popwindow.PicShowPopWindow;
import www.sino.com.freport.model.NetModel.OrderListMode2;
import www.sino.com.freport.observer.PicAdapterObserver;

/**
 * 我的订单
 */
public class MyOrderAdapter extends BaseAdapter {
    /**
     * Caller's list, held by reference and read by position, so changes to it appear after
     * notifyDataSetChanged.
     */
    private List<OrderListMode2.OrderInfoDate2> datas;
    private Context context;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer = new PicAdapterObserver();
    private RequestQueue mQueue;

    public MyOrderAdapter(Context context, List datas, RequestQueue mQueue) {
        this.context = context;
        this.datas = datas;
        this.mQueue = mQueue;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Returns the position itself, not the order object, so callers must index into their own
     * list.
     */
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
        // Only the outer container is cached, and every child row is rebuilt below, so a recycled
        // view never shows another order's tasks.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_lin, viewGroup, false);
            holder = new ViewHolder();
            holder.main = (LinearLayout) view.findViewById(R.id.main);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final OrderListMode2.OrderInfoDate2 myOrderMode = datas.get(i);
        if (myOrderMode != null) {
            // Required because a recycled container still holds the previous order's header, tasks
            // and footer; without it rows would pile up while scrolling.
            holder.main.removeAllViews();
            View footerView1 = LayoutInflater.from(context).inflate(R.layout.item_lin_myorder_top, holder.main, false);
            TextView id = (TextView) footerView1.findViewById(R.id.tv_orderid);
            TextView status = (TextView) footerView1.findViewById(R.id.tv_order_status);
            id.setText("订单号 :" + myOrderMode.order_code);
            status.setText(myOrderMode.order_status_name);
            holder.main.addView(footerView1);

            if (datas.get(i).researchs != null) {
                for (int j = 0; j < datas.get(i).researchs.size(); j++) {//订单下的任务
                    View footerView = LayoutInflater.from(context).inflate(R.layout.item_lin_myorder, holder.main, false);
                    TextView name = (TextView) footerView.findViewById(R.id.tv_order_name);
                    TextView content = (TextView) footerView.findViewById(R.id.tv_content);
                    ImageView photo = (ImageView) footerView.findViewById(R.id.img_photo);
                    name.setText(myOrderMode.researchs.get(j).taskName);
                    content.setText(myOrderMode.researchs.get(j).productName);
                    final List<String> finalPathlist;
                    List<String> pathlist = new ArrayList<>();
                    String path;
                    // demoPic holds one or more paths joined by '|', and split takes a regex,
                    // hence the escaped pipe. For 'a.jpg|b.jpg' the thumbnail uses 'a.jpg' and the
                    // viewer gets both; Arrays.asList gives a fixed-size list, which is only read
                    // afterwards.
                    if (myOrderMode.researchs.get(j).demoPic.contains("|")) {
                        String[] paths = myOrderMode.researchs.get(j).demoPic.split("\\|");
                        pathlist = Arrays.asList(paths);
                        path = pathlist.get(0);
                    } else {
                        path = myOrderMode.researchs.get(j).demoPic;
                        pathlist.add(path);
                    }
                    finalPathlist = pathlist;
                    if(TextUtils.isEmpty(path)){
                        photo.setVisibility(View.GONE);
                    }else {
                        photo.setVisibility(View.VISIBLE);
                        observer.nptifyNetBitmapShow(photo,path,mQueue);
                    }
                    // The viewer always opens at index 0 with editing off and no callback, so this
                    // screen never changes an order's pictures.
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new PicShowPopWindow((Activity) context, null, finalPathlist, 0, false, null);
                        }
                    });
                    holder.main.addView(footerView);
                }
            }

            View footerView2 = LayoutInflater.from(context).inflate(R.layout.item_lin_myorder_bottom, holder.main, false);
            TextView info = (TextView) footerView2.findViewById(R.id.tv_order_info);
            TextView connect = (TextView) footerView2.findViewById(R.id.tv_order_connect);
            // The spans below depend on exact character counts in this literal: the prefix is 10
            // characters and the text between provinces and count is 9, so editing its words or
            // spaces shifts every colour.
            info.setText("共检查分布在    " + myOrderMode.store_provinces + "    地区的  " + myOrderMode.store_count + "  家店铺");

            // Example with provinces '北京,上海' (length 5): 0–10 general_text05, 10–15 yellow, 15–24
            // general_text05, 24 to the end (count and trailing words) yellow. With no provinces
            // the text keeps its plain colour.
            if (!TextUtils.isEmpty(myOrderMode.store_provinces)) {
                int provinceLength = myOrderMode.store_provinces.length();
                SpannableStringBuilder builder = new SpannableStringBuilder(info.getText().toString());
                ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.general_text05));
                ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_01));
                ForegroundColorSpan span3 = new ForegroundColorSpan(context.getResources().getColor(R.color.yellow_01));
                ForegroundColorSpan span4 = new ForegroundColorSpan(context.getResources().getColor(R.color.general_text05));
                builder.setSpan(span1, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(span2, 10, provinceLength + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(span4, provinceLength + 10, provinceLength + 10 + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(span3, provinceLength + 10 + 9, info.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                info.setText(builder);
            }

            connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ConnectMe.class);
                    // Concatenating with an empty string sends id and code as String extras
                    // whatever the fields' types.
                    intent.putExtra("id", "" + myOrderMode.order_id);
                    intent.putExtra("code", "" + myOrderMode.order_code);
                    intent.putExtra("status", myOrderMode.order_status_name);
                    context.startActivity(intent);
                }
            });

            holder.main.addView(footerView2);
        }
        return view;
    }

    private class ViewHolder {
        LinearLayout main;
    }
}
