/*
 * Binds IssueCheckBox items to expandable rows. An expanded row lists one sub-row per content
 * item, with its product name, a check icon and sample pictures taken from a "|"-separated demoPic
 * string. The adapter is also the list's scroll listener: isScrolling, set only in
 * onScrollStateChanged, holds back image loading during a touch scroll, and the idle state
 * refreshes the list so that skipped images load. Sub-row check taps change the model and post a
 * message to the handler, which repaints that one icon; header taps and photo deletes refresh the
 * whole list instead.
 */
package www.sino.com.freport.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import www.sino.com.freport.mcustom.popwindow.PicShowPopWindow;
import www.sino.com.freport.model.NetModel.TaskListMode2;
import www.sino.com.freport.model.ViewModel.IssueCheckBox;
import www.sino.com.freport.observer.PicAdapterObserver;
import www.sino.com.freport.utils.DebugLog;

public class IssueAdapter2 extends BaseAdapter implements AbsListView.OnScrollListener{
    private List<IssueCheckBox> datas;
    private Context context;

    /**
     * Passed to the observer for network image loads.
     */
    private RequestQueue mQueue;
    private LayoutInflater layoutInflater;
    private PicAdapterObserver observer=new PicAdapterObserver();
    /**
     * Stays false unless this adapter is registered as the list's scroll listener; in that case
     * expanded rows always load their images.
     */
    private boolean isScrolling=false;
    public IssueAdapter2(Context context, List items,RequestQueue mQueue) {
        this.context = context;
        this.datas = items;
        this.mQueue=mQueue;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_issue_top, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.img_check);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.main= (LinearLayout) convertView.findViewById(R.id.lin_details);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final IssueCheckBox mode = datas.get(position);
        if (mode!=null) {

            viewHolder.title.setVisibility(TextUtils.isEmpty(mode.getUptitle()) ? View.GONE : View.VISIBLE);
            //"自定义"标题只在首项显示
            if ("自定义".equals(mode.getUptitle()) && position != 0) {
                viewHolder.title.setVisibility(View.GONE);
            }
            viewHolder.name.setText(mode.getUpname());
            viewHolder.title.setText(mode.getUptitle());
            viewHolder.check.setImageResource(mode.isCheck() ? (R.mipmap.fr_tip_complete) : (R.mipmap.fr_tip_edit));
            viewHolder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.get(position).setCheck(!mode.isCheck());
                    notifyDataSetChanged();
                }
            });
            viewHolder.main.setVisibility(mode.isCheck() ? View.VISIBLE : View.GONE);
            // The recycled container still holds the previous item's sub-rows, and clearing it
            // keeps them from piling up. Sub-rows are rebuilt on every bind, even while the row is
            // collapsed.
            viewHolder.main.removeAllViews();
            if (mode.getContentData() != null) {
                for (int i = 0; i < mode.getContentData().size(); i++) {
                    // Inflated against the container to get its layout parameters but not
                    // attached; addView at the end of the loop attaches it.
                    View footerView = LayoutInflater.from(context).inflate(R.layout.item_issue_bottom, viewHolder.main, false);

                    final ImageView childcheck = (ImageView) footerView.findViewById(R.id.img_child_check);
                    final TextView count = (TextView) footerView.findViewById(R.id.tv_count);
                    final TextView productName = (TextView) footerView.findViewById(R.id.tv_title2);
                    final ImageView photo = (ImageView) footerView.findViewById(R.id.img_photo);

                    childcheck.setImageResource((mode.getContentData().get(i).isCheck()) ? (R.mipmap.fr_selected3) : (R.mipmap.fr_unselected3));
                    // Reset here because only the multi-picture branch below writes a count.
                    count.setText("");

                    // The anonymous listeners need an effectively final copy of the loop index.
                    final int finalI = i;

                    String picNetPath = "";
                    List<String> netPaths=new ArrayList<>();
                    // Worked cases: "a.jpg|b.jpg|c.jpg" gives three paths, the first as the
                    // preview and "3张" as the count. "a.jpg" gives one path and an empty count. A
                    // null or empty string leaves picNetPath empty, which hides both photo and
                    // count.
                    if (!TextUtils.isEmpty(mode.getContentData().get(i).demoPic)) {
                        String pics = mode.getContentData().get(i).demoPic;
                        if (pics.contains("|")) {
                            // The escape is needed because split takes a regex, and a bare "|"
                            // would split between every character. String.split also drops
                            // trailing empty strings, so "a.jpg|" yields one entry and "1张", while
                            // "|a.jpg" yields an empty first entry and hides the photo.
                            String[] picDetails = pics.split("\\|");
                            netPaths.addAll(Arrays.asList(picDetails));
                            picNetPath = picDetails[0];
                            count.setText(picDetails.length+"张");
                        } else {
                            netPaths.add(pics);
                            picNetPath = pics;
                        }
                    }
                    productName.setText(mode.getContentData().get(i).productName);
                    if (TextUtils.isEmpty(picNetPath)){
                        photo.setVisibility(View.GONE);
                        count.setVisibility(View.GONE);
                    }else{
                        photo.setVisibility(View.VISIBLE);
                        count.setVisibility(View.VISIBLE);
                        // Images are loaded only when the row is expanded and no touch scroll is
                        // in progress. A skipped image is loaded when the scroll stops.
                        if (!isScrolling&&mode.isCheck()){
                            // A bitmap already held by the content item is used before the
                            // observer is asked to fetch picNetPath through the queue.
                            if (mode.getContentData().get(i).getImg()!=null){
                                photo.setImageBitmap(mode.getContentData().get(i).getImg());
                            }else{
                                observer.nptifyNetBitmapShow(photo, picNetPath,mQueue);
                            }
                        }
                    }

                    childcheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the model changes here; the handler repaints the icon, so the
                            // rest of the list is not rebound.
                            mode.getContentData().get(finalI).setCheck((!mode.getContentData().get(finalI).isCheck()));
                            //参数:选中的items项,选中的条目
                            Message msg=new Message();
                            msg.what=SEND_CHECK;
                            msg.arg1=position;
                            msg.arg2=finalI;
                            // The tapped ImageView travels as msg.obj. When the handler runs, it
                            // reads the current flag of content arg2 in item arg1.
                            msg.obj=childcheck;
                            handler.sendMessage(msg);
                        }
                    });

                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (netPaths.size()>0){
                                // The window opens at index 0 with every path parsed for this
                                // sub-row; a delete it reports removes that index from the row's
                                // getPath() list and redraws.
                                new PicShowPopWindow((Activity) context,null,netPaths,0,false, new PicShowCallback() {
                                    @Override
                                    public void deletePic(int pos) {
                                        datas.get(position).getPath().remove(pos);
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    });
                    viewHolder.main.addView(footerView);
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView title;
        View line;
        ImageView check;
        LinearLayout main;
    }
    /**
     * Values of msg.what that select the branch in handleMessage.
     */
    private final int SEND_CHECK=1;

    private final int SEND_IMG=2;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
     * adapter must be built on a thread with a Looper. The views this handler touches are changed
     * on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SEND_CHECK:
                    ImageView check= (ImageView) msg.obj;
                    // Uses the same icon pair as the bind in getView, so the repaint matches what
                    // a full refresh would draw.
                    check.setImageResource((datas.get(msg.arg1).getContentData().get(msg.arg2).isCheck()) ? (R.mipmap.fr_selected3) : (R.mipmap.fr_unselected3));
                    break;
                case SEND_IMG:
                    Log.e("TAG","send img "+datas.get(msg.arg1).getContentData().get(msg.arg2).getImg());
                    // 加载网络图片对应的条目自己的ImageView
                    if (datas.get(msg.arg1).getContentData().get(msg.arg2).getImg() != null) {
                        ImageView imgPic = (ImageView) msg.obj;
                        imgPic.setImageBitmap(datas.get(msg.arg1).getContentData().get(msg.arg2).getImg());
                    }
                    break;
            }
        }
    };

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                DebugLog.e("tag", "停止...");
                isScrolling=false;
                // Rebinding the visible rows with isScrolling false loads the images skipped while
                // the list was being dragged.
                notifyDataSetChanged();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                DebugLog.e("tag", "正在滑动...");
                isScrolling=true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                DebugLog.e("tag", "开始滚动...");
                // A fling does not hold back loading; only a finger-driven scroll does.
                isScrolling=false;
                break;
            default:
                break;
        }
    }

    /**
     * Required by OnScrollListener; only state changes are used.
     */
    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

    }

}
