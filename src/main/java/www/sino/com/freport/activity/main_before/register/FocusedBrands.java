/*
 * Loads pages of brands into a pull-to-refresh list, lets the user tick them, and passes the
 * ticked brands and some free text to the next step. setParameters hands the presenter the URL,
 * the parameters and the datas list; the presenter fills the list and then calls notifyData,
 * hasMore and hideLoading. hasMore sets the footer's visibility, and that visibility decides
 * whether stopping at the bottom loads the next page. Pulling down restarts from page 1 but keeps
 * checked brands. Confirm stores the list and the other-brands text in UserRegisterInfoSetUtils
 * and opens the shop step; skip opens it without storing anything.
 */
package www.sino.com.freport.activity.main_before.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import www.sino.com.freport.adapter.FocusedBrandsAdapter;
import www.sino.com.freport.model.NetModel.BrandListMode;
import www.sino.com.freport.presenter.main_before.register.FocusedBrandsPresenter;
import www.sino.com.freport.pview.main_before.register.FocusedBrandsView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserRegisterInfoSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

/**
 * <p>
 * 关注品牌
 */

@ContentView(R.layout.activity_focused_brands)
public class FocusedBrands extends BaseMvpActivity<FocusedBrandsView, FocusedBrandsPresenter> implements FocusedBrandsView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Request code that selects the only case in setParameters.
     */
    private final int GETDATA = 2;

    private List<BrandListMode.BrandInfoDate> datas = new ArrayList<>();
    /**
     * Sent as curpage. It starts at 1, goes up by one on each load-more and is reset to 1 on
     * refresh.
     */
    private int page = 1;
    private FocusedBrandsAdapter adapter;

    @ViewInject(R.id.lv_details)
    private PullToRefreshListView lv_details;
    /**
     * The footer text does two jobs: it is shown to the user, and onScrollStateChanged compares it
     * with the loadmore string before loading the next page.
     */
    private TextView footer_text;
    private View footerView;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.ed_other)
    private EditText ed_other;

    @Override
    public FocusedBrandsPresenter initPresenter() {
        return new FocusedBrandsPresenter(context, mQueue);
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
        function.setEnabled(false);
        btn_sure.setEnabled(false);
        back.setVisibility(View.GONE);
        title.setText("关注品牌");
    }

    @Override
    protected void initView() {
        /**
         * 添加头部脚部
         */
        lv_details.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView lv = lv_details.getRefreshableView();
        ILoadingLayout startLabels = lv_details.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("释放刷新");

        footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
        footer_text = (TextView) footerView.findViewById(R.id.text);
        footer_text.setText(context.getResources().getString(R.string.loadmore));
        // The footer is added as not selectable, so it never reaches onItemClick. It stays the
        // last position in the list's count.
        lv.addFooterView(footerView, null, false);
        /**
         * 添加点击事件及适配器
         */
        adapter = new FocusedBrandsAdapter(context, datas, mQueue);
        lv_details.setAdapter(adapter);
        lv_details.setOnItemClickListener(this);
        lv_details.setOnRefreshListener(this);
        lv_details.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The list is emptied before the delayed first load, and the request is posted 500 ms
        // later on the list view.
        datas.clear();
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        }, 500);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Unchecked rows are dropped and checked ones kept, so the user's picks are still in datas
        // when page 1 is requested again.
        clearData();
        page = 1;
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        }, 500);
    }

    /**
     * 刷新时清除未选中的数据
     */
    private void clearData() {
        // Rows are collected first and removed in a second pass. Removing while indexing would
        // shift later rows down and skip them. For example, with two unchecked rows, removing
        // index 0 would move the second row to index 0 while i moves on to 1.
        List<BrandListMode.BrandInfoDate> temp = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            if (!datas.get(i).isCheck())
                temp.add(datas.get(i));
        }
        for (int i = 0; i < temp.size(); i++) {
            datas.remove(temp.get(i));
        }
    }


    @OnClick({R.id.btn_sure, R.id.function})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                // The whole list is appended, unchecked rows included. FocusedResult sends only
                // the brand_id values of checked entries.
                UserRegisterInfoSetUtils.BrandInfoDatas.addAll(datas);
                // The text is stored even when it is empty. FocusedResult leaves out an empty
                // value.
                UserRegisterInfoSetUtils.setOtherBrands(ed_other.getText().toString());
                startActivity(new Intent(this, FocusedShop.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.function:
                startActivity(new Intent(this, FocusedShop.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
    public void hasDate(boolean hasDate) {
        // The list is shown and the no-data view hidden whatever hasDate is.
        lv_details.setVisibility(View.VISIBLE);
        lin_nodata.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean more) {
        // Hiding the footer stops load-more, because onScrollStateChanged requires
        // footer_text.isShown().
        footer_text.setVisibility(more ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyData(Object data, Object... params) {
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
        // Ends the pull-to-refresh animation as well as the loading popup. The buttons become
        // usable only from here on.
        lv_details.onRefreshComplete();
        function.setEnabled(true);
        btn_sure.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETDATA:
                // The key defaults to an empty string. curpage carries the current page.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("curpage", page + "");
                presenter.setParameters(Settings.myBrands, map, datas);
                DebugLog.e("tag", Settings.myBrands + "\ncurpage=" + page);
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Loads more only when scrolling has stopped, the last visible position is the last
            // one in the count (the footer row), the footer is shown and its text still equals the
            // loadmore string.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)
                    && footer_text.isShown()
                    && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
                // The page is raised before the request is built, so setParameters sends the next
                // page number, for example 2 after the first load.
                page++;
                setParameters(GETDATA);
                presenter.getDatas();
            }
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
