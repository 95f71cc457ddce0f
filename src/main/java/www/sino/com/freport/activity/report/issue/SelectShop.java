/*
 * Lets the user pick shops for an order, filtered by shop type and region, from a paged list
 * loaded by SelectShopPresenter. The datas list is shared by reference with the adapter and the
 * presenter, so all of them see the same contents, and each presenter callback (hasDate, hasMore,
 * notifyData) only redraws. Every request is built by setParameters just before the presenter call
 * that sends it, using the current page and filters. Custom shops returned from CustomShop are put
 * at the top of the list. Choosing "next" copies the checked shops into the static
 * IssueConfiguration.ShopItems and opens OrderForm.
 */
package www.sino.com.freport.activity.report.issue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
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
import www.sino.com.freport.adapter.RegionAdapter;
import www.sino.com.freport.callback.OnLocationCallback;
import www.sino.com.freport.callback.RegionSelectCallback;
import www.sino.com.freport.callback.SelectShopCallback;
import www.sino.com.freport.mcustom.popwindow.List_pop;
import www.sino.com.freport.mcustom.popwindow.SelectRegionPop3;
import www.sino.com.freport.model.ViewModel.ShopItemMode;
import www.sino.com.freport.presenter.report.issue.SelectShopPresenter;
import www.sino.com.freport.pview.report.issue.SelectShopView;
import www.sino.com.freport.utils.AreaUtils;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.IssueConfiguration;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

@ContentView(R.layout.activity_selectshop)
public class SelectShop extends BaseMvpActivity<SelectShopView,SelectShopPresenter> implements SelectShopView,AdapterView.OnItemClickListener,OnLocationCallback,AbsListView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener<ListView>{

    /**
     * Static, so the last reported location outlives this activity; onLocation replaces it and
     * redraws the list.
     */
    public static BDLocation myPosition = new BDLocation();


    @ViewInject(R.id.tv_level1)
    private TextView level1;

    @ViewInject(R.id.tv_level2)
    private TextView level2;

    @ViewInject(R.id.tv_level3)
    private TextView level3;

    @ViewInject(R.id.lv_result)
    private PullToRefreshListView lv_result;

    /**
     * Its text doubles as a flag: more pages are loaded only while it is visible and reads the
     * loadmore string.
     */
    private TextView footer_text;


    @ViewInject(R.id.lin_customshop)
    private LinearLayout customshop;

    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;

    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;

    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;

    private RegionAdapter adapter;

    private View footerView;

    /**
     * The one list the adapter, the presenter and the custom-shop logic all change in place.
     */
    private List<ShopItemMode> datas = new ArrayList<>();

    /**
     * 1-based page number; it is reset to 1 when a filter changes or on refresh, and raised by one
     * at each scroll to the end.
     */
    private int page = 1;

    /**
     * Handed to the presenter with datas and used as the choices of the type popup.
     */
    private List<String> data1 = new ArrayList<>();

    private List<String> data3 = new ArrayList<>();


    /**
     * Request code used for CustomShop and checked in onActivityResult.
     */
    public static final int CUSTOM = 1;

    /**
     * Filter values sent with every shop request; an empty string is sent as is.
     */
    private String currentType = "";

    private String currentProvince = "";

    private String currentCity = "";

    private String currentCounty = "";

    /**
     * Selectors for setParameters: GETSHOPTYPE builds the type request, GETDATE the shop-list
     * request.
     */
    private final int GETSHOPTYPE = 1;
    private final int GETDATE = 2;


    /**
     * Makes the initial load run once even if initData is called again.
     */
    private boolean isFirst = true;
    @Override
    public SelectShopPresenter initPresenter() {
        return new SelectShopPresenter(context,mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return true;
    }

    @Override
    public boolean whetherBackEffect() {
        return true;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_THREE;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        function.setVisibility(View.VISIBLE);
        function.setText("下一步");
        title.setText("选择店铺");

        // Emptied on entry so earlier selections in the shared static list do not carry over.
        IssueConfiguration.ShopItems.clear();
    }

    @Override
    protected void initView() {
        // Registers for the base class's location callbacks, which whetherInitLocation turns on.
        onLocation = this;

        // Only pull-down refresh; further pages load through the scroll listener instead.
        lv_result.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        ListView lv = lv_result.getRefreshableView();


        ILoadingLayout startLabels = lv_result.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");

        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom,lv,false);
        footer_text =(TextView)footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // The footer is added unselectable; it counts in the list's getCount, which the
        // end-of-list check relies on.
        lv.addFooterView(footerView,null,false);

        adapter = new RegionAdapter(context,datas);
        lv_result.setAdapter(adapter);

        lv_result.setOnItemClickListener(this);
        lv_result.setOnRefreshListener(this);
        lv_result.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        if (isFirst){
            isFirst = false;
            lv_result.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The lists go to the presenter before any request so that results are written
                    // into them.
                    presenter.setDatasList(datas,data1);
                    // Each setParameters call comes right before its own request, so the list
                    // request gets the list endpoint and the type request gets the type endpoint.
                    setParameters(GETDATE);
                    presenter.getDatas();
                    setParameters(GETSHOPTYPE);
                    presenter.getTypes();
                }
            },500);

        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only server shops are dropped here; custom shops stay and page restarts at 1, with the
        // reload about a second later.
        clearData();
        page = 1;
        lv_result.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATE);
                presenter.getDatas();
            }
        },1000);
    }


    // Drops every loaded shop but keeps the custom ones
    private void clearData(){
        // Collects first and removes after, so indices do not shift during the scan: [custom A, B,
        // C] gives temp [B, C] and leaves datas as [A].
        List<ShopItemMode> temp = new ArrayList<>();
        for (int i=0;i<datas.size();i++){
            if (!datas.get(i).isCustom){
                temp.add(datas.get(i));
            }
        }

        for (int i=0;i<temp.size();i++){
                // remove(Object) drops the first element equal to the given one.
                datas.remove(temp.get(i));
        }

    }


    @Override
    @OnClick({R.id.tv_level1,R.id.tv_level2,R.id.tv_level3,R.id.lin_customshop,R.id.function})
    public void onClick(View v){
        super.onClick(v);
        switch(v.getId()){
            case R.id.tv_level1:
                changeTopButtomBg(R.id.tv_level1);
                    new List_pop((Activity) context,level1,data1,new SelectShopCallback() {
                        @Override
                        public void onResult(String result, long code) {
                            currentType = result;
                            page = 1;
                            // Unlike refresh, a new type clears the whole list, custom shops
                            // included.
                            datas.clear();
                            setParameters(GETDATE);
                            presenter.getDatas();
                        }

                        @Override
                        public void resetView() {

                        }
                    });
                break;

            case R.id.tv_level2:
                changeTopButtomBg(R.id.tv_level2);
                // The region popup opens only once AreaUtils.resercuse is set; before that a tap
                // only recolors the tabs.
                if(AreaUtils.resercuse != null){
                    new SelectRegionPop3((Activity) context, new RegionSelectCallback() {
                        @Override
                        public void result(String result) {
                            // A result such as "P,C,X" sets province P, city C and county X and
                            // reloads page 1; a result with no comma changes nothing.
                            if (result.contains(",")){
                                String[] res = result.split(",");
                                currentProvince = res[0];
                                currentCity = res[1];
                                currentCounty = res[2];
                                page = 1;
                                datas.clear();
                                setParameters(GETDATE);
                                presenter.getDatas();
                            }
                            // The toast shows the raw result in every case.
                            CommonUtil.showToast(context,result);

                        }
                    });
                }
                break;

            case R.id.tv_level3:
                new List_pop((Activity) context,level3,data3,new SelectShopCallback() {
                    @Override
                    public void onResult(String result, long code) {

                    }

                    @Override
                    public void resetView() {

                    }
                });
                break;

            case R.id.lin_customshop:
                // The number of already checked shops is passed to CustomShop as current_count.
                int checkedCount = 0;
                for (int i=0;i<datas.size();i++){
                    if (datas.get(i).isCheck())
                        checkedCount ++;

                }
                startActivityToCust(checkedCount);
                break;
            case R.id.function:
                startActivityToNext();
                break;
        }
    }


    /**
     * The tapped tab turns blue9 and the other one blue8; level3 is never recolored.
     */
    private void changeTopButtomBg(int id){
        switch(id){
            case R.id.tv_level1:
                level1.setTextColor(getResources().getColor(R.color.btn_color_blue9));
                level2.setTextColor(getResources().getColor(R.color.btn_color_blue8));
                break;
            case R.id.tv_level2:
                level2.setTextColor(getResources().getColor(R.color.btn_color_blue9));
                level1.setTextColor(getResources().getColor(R.color.btn_color_blue8));
                break;
        }
    }



    private void startActivityToCust(int current_count){
        Intent intent = new Intent(context,CustomShop.class);
        intent.putExtra("current_count",current_count);
        startActivityForResult(intent,CUSTOM);
    }

    private void startActivityToNext(){
        // Rebuilt from scratch so that only the currently checked shops are kept.
        IssueConfiguration.ShopItems.clear();
        for (int i=0;i<datas.size();i++){
            if (datas.get(i).isCheck()){
                IssueConfiguration.ShopItems.add(datas.get(i));
            }
        }
        // With nothing checked the user stays here with a toast; otherwise this screen closes and
        // OrderForm opens.
        if (IssueConfiguration.ShopItems.size() == 0){
            CommonUtil.showToast(context,"至少选择一家店铺");
        }
        else{
            startActivity(new Intent(context,OrderForm.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

    }

    @Override
    public void noNet() {
        // Swaps the list for the error panel; hasDate hides that panel again.
        lv_result.setVisibility(View.GONE);
        lin_neterror.setVisibility(View.VISIBLE);
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean hasDate) {
        // Picks the list or the empty panel, and always hides the network-error panel.
        lv_result.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        lin_nodata.setVisibility(hasDate ? View.GONE : View.VISIBLE);
        lin_neterror.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // Hiding the footer also stops paging, because onScrollStateChanged checks isShown.
        footer_text.setVisibility(hasMore ? View.VISIBLE:View.GONE);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        // Both arguments are ignored; the adapter rereads the shared datas list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh spinner.
        lv_result.onRefreshComplete();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            // Requires scrolling to have stopped with the last position (the footer) in view.
            if(view.getLastVisiblePosition() == view.getCount() -1){
                // The footer must be shown and read the loadmore string, so a hidden or relabelled
                // footer blocks the next page.
                if(footer_text.isShown() && context.getResources().getString(R.string.loadmore).equals(footer_text.getText().toString())){
                    page++;
                        setParameters(GETDATE);
                        presenter.getDatas();


                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; a null intent leaves the list as it is.
        if (requestCode == CUSTOM){
            if (data != null){
                DebugLog.e("tag","------");
                List<ShopItemMode> list = (List<ShopItemMode>)data.getSerializableExtra("result");
                // Returned custom shops are put at index 0, above the server results, and drawn
                // right away.
                datas.addAll(0, list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLocation(BDLocation user_Coordinates) {
        myPosition = user_Coordinates;
        // The adapter is redrawn after each location update.
        adapter.notifyDataSetChanged();
        DebugLog.e("TAG", user_Coordinates.getLatitude() + "|" +user_Coordinates.getLongitude());
    }


    /**
     * GETSHOPTYPE sends only key to Settings.getStoreType; GETDATE sends key, the page as text and
     * all four filters to Settings.getStores; any other value sends nothing.
     */
    private void setParameters(int request){
        Map<String,String> map = new HashMap<>();
        switch(request){
            case GETSHOPTYPE:
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                presenter.setParameters(Settings.getStoreType, UserInfoParametersSetUtils.setUserInfoParameter(map));
                break;
            case GETDATE:
                map.put("key", SharePrefUtil.getString(context,"KEY",""));
                map.put("curpage",page + "");
                map.put("store_type",currentType);
                map.put("province",currentProvince);
                map.put("city",currentCity);
                map.put("county",currentCounty);
                presenter.setParameters(Settings.getStores, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("tag",map.toString());
                break;
        }
    }


}
