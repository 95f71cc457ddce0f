/*
 * Runs the first step of choosing shop types: a paged, pull-to-refresh list of store types that
 * the user can check. setParameters builds the request (the saved key plus the current page) and
 * hands it to the presenter together with the shared datas list, and getDatas then starts the
 * request. The presenter reports back through hasDate, hasMore, notifyData and the loading
 * callbacks. Confirm copies datas into UserRegisterInfoSetUtils.StoreTypeDatas, while skip copies
 * nothing, and both open FocusedStandard. Neither button works until the first load finishes, and
 * back does nothing.
 */
package www.sino.com.freport.activity.main_before.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
import www.sino.com.freport.adapter.FocusedShopAdapter;
import www.sino.com.freport.model.NetModel.StoreTypeListMode;
import www.sino.com.freport.presenter.main_before.register.FocusedShopPresenter;
import www.sino.com.freport.pview.main_before.register.FocusedShopView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserRegisterInfoSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

//关注店铺类型列表
@ContentView(R.layout.activity_focused_shop)
public class FocusedShop extends BaseMvpActivity<FocusedShopView,FocusedShopPresenter> implements FocusedShopView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;
    @ViewInject(R.id.lv_details)
    private PullToRefreshListView lv_details;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;

    private FocusedShopAdapter adapter;
    /**
     * The same list instance is passed to the adapter and to the presenter, so it must be cleared
     * or edited in place and never reassigned.
     */
    private List<StoreTypeListMode.StoreTypeDate> datas=new ArrayList<>();
    /**
     * Footer row added below the list. Its text both labels the row and, in onScrollStateChanged,
     * decides whether another page may be requested.
     */
    private View footerView;
    private TextView footer_text;
    /**
     * Page number sent as curpage. It starts at 1, goes up by one each time a scroll reaches the
     * bottom, and is set back to 1 on pull-to-refresh.
     */
    private int page=1;
    /**
     * Request code that setParameters switches on. It is the only case that builds parameters.
     */
    private final int GETDATA=2;


    @Override
    public FocusedShopPresenter initPresenter() {
        return new FocusedShopPresenter(context,mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_THREE;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        function.setVisibility(View.VISIBLE);
        function.setText("跳过");
        // Skip and confirm stay disabled until hideLoading runs after a request ends, so the user
        // cannot leave before any list has arrived.
        function.setEnabled(false);
        btn_sure.setEnabled(false);
        // The back arrow is hidden and onBackPressed is empty, so the only ways forward are the
        // two buttons.
        back.setVisibility(View.GONE);
        title.setText("关注店铺");
    }

    @Override
    protected void initView() {
        lv_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv=lv_details.getRefreshableView();
        ILoadingLayout startLayouts= lv_details.getLoadingLayoutProxy();
        startLayouts.setPullLabel("下拉刷新");
        startLayouts.setRefreshingLabel("正在刷新...");
        startLayouts.setReleaseLabel("释放刷新");
        // Passing the list as parent with attachToRoot false gives the footer proper layout params
        // without adding it twice.
        footerView= LayoutInflater.from(context).inflate(R.layout.item_bottom,lv,false);
        footer_text= (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // Passing false for isSelectable keeps the footer from acting as a clickable list item.
        lv.addFooterView(footerView,null,false);
        adapter=new FocusedShopAdapter(context,datas);
        lv_details.setAdapter(adapter);
        lv_details.setOnItemClickListener(this);
        lv_details.setOnRefreshListener(this);
        lv_details.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        datas.clear();
        // The first request runs 500 ms later on the UI thread. setParameters must run before
        // getDatas, because it is what gives the presenter the URL, the parameters and the list.
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        },500);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // A refresh drops only the unchecked rows, so the user's choices survive a reload. For
        // example, if A is checked and B and C are not, only A remains before page 1 is requested
        // again.
        clearData();
        page=1;
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        },500);
    }

    /**
     * The unchecked rows are collected first and removed afterwards, so the indexed loop never
     * runs over a list that is shrinking under it. remove(Object) drops the first match found by
     * equals.
     */
    private void clearData(){
        List<StoreTypeListMode.StoreTypeDate>temp=new ArrayList<>();
        for (int i=0;i<datas.size();i++){
            if(!datas.get(i).isCheck()){
                temp.add(datas.get(i));
            }
        }
        for (int j=0;j<temp.size();j++){
            datas.remove(temp.get(j));
        }
    }

    @Override
    @OnClick({R.id.btn_sure,R.id.function})
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_sure:
                // The whole list is copied, unchecked rows included. FocusedStandard.getStore
                // later keeps only the rows whose isCheck is true.
                UserRegisterInfoSetUtils.StoreTypeDatas.addAll(datas);
                startActivity(new Intent(FocusedShop.this,FocusedStandard.class));
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
            case R.id.function:
                startActivity(new Intent(FocusedShop.this,FocusedStandard.class));
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {

    }

    @Override
    public void hasDate(boolean haveData) {
        // Shows either the list or the no-data panel, never both at once.
        lv_details.setVisibility(haveData ? View.VISIBLE : View.GONE);
        lin_nodata.setVisibility(haveData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // Hiding the footer text also stops paging, because the scroll handler requires
        // footer_text.isShown().
        footer_text.setVisibility(hasMore?View.VISIBLE:View.GONE);
    }

    @Override
    public void notifyData(Object obj, Object... params) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
        // Ends the pull-to-refresh animation, then enables the buttons that initTitle disabled.
        lv_details.onRefreshComplete();
        function.setEnabled(true);
        btn_sure.setEnabled(true);
    }

    @Override
    public void showMessage(String message) {
        CommonUtil.showToast(context,message);
    }

    private void setParameters(int request){
        Map<String,String> parameters=new HashMap<>();
        switch (request){
            case GETDATA:
                // The key comes from preferences and defaults to an empty string when none is
                // saved.
                parameters.put("key", SharePrefUtil.getString(context,"KEY",""));
                parameters.put("curpage",""+page);
                presenter.setParameters(Settings.myStoreTypes, parameters,datas);
                DebugLog.e("tag",Settings.myStoreTypes+"\n"+parameters.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loads the next page only when four things hold: scrolling has stopped, the last row is
        // visible, the footer text is shown, and it still reads the load-more string. For example,
        // after page 1 the user scrolls to the bottom and stops, so page becomes 2 and it is
        // requested.
        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&
                absListView.getLastVisiblePosition()==absListView.getCount()-1&&
                footer_text.isShown()&&
                TextUtils.equals(context.getResources().getString(R.string.loadmore),footer_text.getText().toString())){
            // The page number is raised before the request, and nothing shown here lowers it again
            // if the request fails.
            page++;
            setParameters(GETDATA);
            presenter.getDatas();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
