/*
 * Shows the signed-in user's orders in a pull-to-refresh list, fetched one page at a time through
 * the presenter. Pulling down resets to page 1 and clears the shared datas list. Stopping the
 * scroll at the last row asks for the next page when the footer allows it. The same datas list is
 * handed to the presenter and backs the adapter, so notifyData only has to redraw. The presenter's
 * hasDate, hasMore and noNet callbacks switch between the list, the empty panel, the network-error
 * panel and the footer.
 */
package www.sino.com.freport.activity.me;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.adapter.MyOrderAdapter;
import www.sino.com.freport.model.NetModel.OrderListMode2;
import www.sino.com.freport.presenter.me.MyOrderPresenter;
import www.sino.com.freport.pview.me.MyOrderView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

@ContentView(R.layout.activity_myorder)
public class MyOrder extends BaseMvpActivity<MyOrderView, MyOrderPresenter> implements MyOrderView, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewInject(R.id.lv_details)
    private PullToRefreshListView listView;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;
    /**
     * Text view in the list footer; its visibility and text decide whether scrolling to the bottom
     * loads another page.
     */
    private TextView footer_text;
    private View footerView;
    private MyOrderAdapter adapter;
    /**
     * Rows shown by the adapter; onRefresh empties it, and setParameters passes it to the
     * presenter with each request.
     */
    private List<OrderListMode2.OrderInfoDate2> datas=new ArrayList<>();
    /**
     * Makes initData start the automatic first refresh only once.
     */
    private boolean isFirst=true;
    /**
     * Page number sent as "curpage"; onRefresh sets it back to 1 and each load-more adds 1.
     */
    private int page=1;

//-----------------------------------------mvp 相关--------------------------------------------------------

    @Override
    public MyOrderPresenter initPresenter() {return new MyOrderPresenter(context,mQueue);}

    @Override
    public boolean whetherInitLocation() {return false;}

    @Override
    public boolean whetherBackEffect() {return true;}

    @Override
    public int initTitleMode() {return TITLE_MODE_THREE;}

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("我的订单");
    }

    @Override
    protected void initView() {
        //-----------------设置ListView的刷新布局------------------
        //首先，设置listview的模式
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //接着，拿到listview
        ListView lv= listView.getRefreshableView();
        //然后，设置下拉刷新的提示文字
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");
        //最后给listview加尾部布局，用来显示加载信息
        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom,lv,false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText("正在加载");
        // Added as a non-selectable footer, so the list's count includes it as its last row.
        lv.addFooterView(footerView,null,false);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        // The adapter wraps the datas list itself, so clearing or filling that list shows up after
        // notifyDataSetChanged.
        adapter=new MyOrderAdapter(context,datas,mQueue);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        if (isFirst){
            isFirst=false;
            // Posted so that it runs once the list view is attached and laid out, and onRefresh is
            // called by hand to start the request.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(true);
                    onRefresh(listView);
                }
            });//setRefreshing只显示刷新头，不调用监听的onRefresh方法
        }
    }

    @Override
    @OnClick({R.id.tv_net_error})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_net_error:
                // Retry from the network-error panel runs the same path as a pull-down, starting
                // again from page 1.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing(true);
                        onRefresh(listView);
                    }
                });
                break;
        }
    }

    //下拉刷新
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets paging and empties the list at once, so old rows do not stay on screen while the
        // new first page loads.
        page=1;
        datas.clear();
        adapter.notifyDataSetChanged();
        // The request goes out 500 ms later; setParameters reads page at that moment, so a
        // load-more that runs in between changes which page is sent.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters();
                presenter.getDatas();
            }
        },500);
    }

//-----------------------------------------mvp 数据相关--------------------------------------------------------

    @Override
    public void noNet() {
        // Hides the list and shows the retry panel; the list becomes visible again only when
        // hasDate(true) is called.
        listView.setVisibility(View.GONE);
        lin_neterror.setVisibility(View.VISIBLE);
    }

    @Override
    public void timeOut() {}

    @Override
    public void hasDate(boolean data) {
        // With no data the empty panel replaces the list; in both cases the network-error panel is
        // hidden.
        listView.setVisibility(data ? View.VISIBLE : View.GONE);
        lin_nodata.setVisibility(data ? View.GONE : View.VISIBLE);
        lin_neterror.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean isHasMore) {
        // Controls whether a bottom scroll can load more, since onScrollStateChanged requires the
        // footer to be shown.
        footer_text.setVisibility(isHasMore?View.VISIBLE:View.GONE);
    }

    @Override
    public void notifyData(Object data, Object... objs) {
        // Ignores its arguments; the rows come from the datas list passed to the presenter in
        // setParameters.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showLoading() {}

    @Override
    public void hideLoading() {
        // Collapses the pull-to-refresh header once the presenter finishes a request.
        listView.onRefreshComplete();
    }

    @Override
    public void showMessage(String msg) {CommonUtil.showToast(context,msg);}

//-------------------------------------------上拉加载-------------------------------------------------------

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checks only when the scroll has stopped, so one fling asks for at most one new page.
        if (scrollState==SCROLL_STATE_IDLE){
            // getCount includes the footer, so this is true when the footer row is on screen.
            if (view.getLastVisiblePosition()==view.getCount()-1){
                // Loads more only when the footer is visible and shows the R.string.loadmore text;
                // other footer text, such as the "正在加载" set in initView, blocks it. For example,
                // after page 1 this sends curpage "2".
                if (footer_text.isShown()&& TextUtils.equals(context.getResources().getString(R.string.loadmore),footer_text.getText().toString())){
                    page++;
                    setParameters();
                    presenter.getDatas();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {}

    private void setParameters(){
        Map<String, String> map = new HashMap<>();
        // The stored "KEY" value goes out as "key", or an empty string if nothing is stored.
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        map.put("curpage",page+"");
        // UserInfoParametersSetUtils adds to the map before the presenter gets it, and datas is
        // passed along so the response fills the list the adapter shows.
        presenter.setParameters(Settings.myorder, UserInfoParametersSetUtils.setUserInfoParameter(map),datas);
        DebugLog.e("TAG", Settings.myorder +"\n"+map.toString());
    }

}
