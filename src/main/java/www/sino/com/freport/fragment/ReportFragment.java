/*
 * Shows a paged list of reports with pull-to-refresh, a category filter and load-more on scroll. A
 * refresh resets page to 1, clears the shared datas list and, after a short delay, asks the
 * presenter for the first page, using page and CURRENT_REPORT_TYPE through setParameters(GETDATA).
 * The presenter gets datas with each request, and its callbacks toggle the empty, error and footer
 * views. Reaching the end of the list while the footer reads the load-more text increments page
 * and fetches again. A refresh also starts on the UPDATA broadcast, on a category choice, and from
 * the network-error retry.
 */
package www.sino.com.freport.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.report.Report;
import www.sino.com.freport.adapter.ReportAdapter;
import www.sino.com.freport.callback.SelectShopCallback;
import www.sino.com.freport.fragment.base.BaseMvpFragment;
import www.sino.com.freport.mcustom.popwindow.List_pop;
import www.sino.com.freport.model.NetModel.ReportListMode;
import www.sino.com.freport.presenter.mainpage.ReportFragmentPresenter;
import www.sino.com.freport.pview.mainpage.ReportFragmentView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

public class ReportFragment extends BaseMvpFragment<ReportFragmentView, ReportFragmentPresenter> implements ReportFragmentView, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView listView;
    private LinearLayout lin_nodata, lin_neterror;
    private TextView net_error_btn, footer_text;
    /**
     * One list instance is shared by the adapter and every presenter request, so it is cleared in
     * place rather than replaced.
     */
    private List<ReportListMode.ReportDate> datas = new ArrayList<>();
    /**
     * Menu labels for the category popup; onClick matches the selected label by these exact
     * strings.
     */
    private List<String> classifyList = new ArrayList<>();
    private View footerView;
    private ReportAdapter adapter;
    private TextView tv_classify;
    /**
     * Report type codes sent as report_type: 0 for all, 1 for industry reports, 2 for survey
     * reports.
     */
    private final int TYPE_ALL = 0;
    private final int TYPE_BUSINESS = 1;
    private final int TYPE_INVESTIGATE = 2;
    private int CURRENT_REPORT_TYPE = TYPE_ALL;
    private boolean isFirst = true;
    /**
     * Page number sent as curpage, starting at 1; refresh resets it and each load-more adds 1.
     */
    private int page = 1;
    /**
     * Selectors for setParameters: GETDATA asks for a report page, AREA asks for the area list.
     */
    private final int GETDATA = 0X001;
    private final int AREA = 0X003;
    /**
     * Broadcast action that makes this list refresh while the fragment is registered.
     */
    public static String UPDATA = "broadcaseupdata";
    /**
     * Tracks registration so onStop unregisters only when a matching register has happened.
     */
    private boolean receiverRegistered;


    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(UPDATA);
        //注册广播
        context.registerReceiver(mBroadcastReceiver, myIntentFilter);
        receiverRegistered = true;
    }

    @Override
    public ReportFragmentPresenter initPresenter() {
        return new ReportFragmentPresenter(context, mQueue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    protected void initView() {
        // Setup runs only when the layout has been inflated; every view lookup below depends on
        // getView().
        if (getView() != null) {
            getSubView();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            ListView lv = listView.getRefreshableView();
            //改变加载中的标签
            ILoadingLayout startLabels = listView.getLoadingLayoutProxy();
            startLabels.setPullLabel("下拉刷新");
            startLabels.setRefreshingLabel("正在刷新...");
            startLabels.setReleaseLabel("释放刷新");
            footerView = LayoutInflater.from(context).inflate(R.layout.item_bottom, lv, false);
            footer_text = (TextView) footerView.findViewById(R.id.text);
            footer_text.setText("正在加载");
            // The footer is added as a non-selectable row, so taps on it never reach onItemClick,
            // yet it still counts as the list's last position for the scroll check.
            lv.addFooterView(footerView, null, false);
            adapter = new ReportAdapter(context, datas, mQueue);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setOnRefreshListener(this);
            listView.setOnScrollListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume and is undone in onStop, so broadcasts are only
        // heard while the screen is in use.
        registerBoradcastReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiverRegistered) {
            context.unregisterReceiver(mBroadcastReceiver);
            receiverRegistered = false;
        }
    }

    private void getSubView() {
        listView = (PullToRefreshListView) getView().findViewById(R.id.lv_details);
        lin_neterror = (LinearLayout) getView().findViewById(R.id.lin_neterror);
        net_error_btn = (TextView) getView().findViewById(R.id.tv_net_error);
        lin_nodata = (LinearLayout) getView().findViewById(R.id.lin_nodata);
        tv_classify = (TextView) getView().findViewById(R.id.tv_classify);
        tv_classify.setOnClickListener(this);

        // Each label here must match a case in the onResult switch, or choosing it leaves the type
        // unchanged.
        classifyList.add("全部分类");
        classifyList.add("调研报告");
        classifyList.add("行业报告");


    }

    @Override
    protected void initData() {
        super.initData();
        // The first load starts with the refresh spinner shown, and the area request follows 1500
        // ms later.
        isFirst = false;
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
                onRefresh(listView);
            }
        });

        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(AREA);
                presenter.getArea();
            }
        },1500);
    }

    /**
     * 下拉刷新接口
     *
     * @param refreshView 视图
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh always restarts at page 1 and empties the shared list, and notifies the
        // adapter at once so old rows vanish before new data arrives.
        page = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        // The request is sent 1000 ms later, and setParameters reads page and CURRENT_REPORT_TYPE
        // only when it runs.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDatas();
            }
        }, 1000);
    }

    @Override
    public void hasDate(boolean hasData) {
        // The list and the empty view swap, and the network-error view is hidden in either case.
        listView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        lin_nodata.setVisibility(hasData ? View.GONE : View.VISIBLE);
        lin_neterror.setVisibility(View.GONE);
    }

    @Override
    public void hasMore(boolean hasMore) {
        // The footer is hidden when the presenter reports no more pages, which also stops
        // load-more in onScrollStateChanged.
        footer_text.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh spinner that setRefreshing(true) started.
        listView.onRefreshComplete();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);

    }

    @Override
    public void noNet() {
        // Hides the list and shows the retry view; the retry tap in onClick reverses this and
        // refreshes.
        listView.setVisibility(View.GONE);
        lin_neterror.setVisibility(View.VISIBLE);
    }

    @Override
    public void timeOut() {

    }

    @Override
    public void notifyData(Object data, Object... flags) {
        // Ignores its arguments and redraws from datas, which the presenter received with the
        // request.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(context, Report.class);
        // The pull-to-refresh header takes position 0, so a tap on the first report arrives as i =
        // 1 and reads datas.get(0).
        intent.putExtra("id", "" + datas.get(i - 1).report_id);
        startActivity(intent);
    }

    private void setParameters(int num) {
        Map<String, String> Parameters = new HashMap<>();
        switch (num) {
            case GETDATA:
                // The stored KEY falls back to SharePrefUtil.defuat_Value when absent; datas goes
                // to the presenter with both requests.
                Parameters.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                Parameters.put("curpage", page + "");
                Parameters.put("report_type", CURRENT_REPORT_TYPE + "");
                presenter.setParameters(Settings.reportlist,
                        UserInfoParametersSetUtils.setUserInfoParameter(Parameters), datas);
                DebugLog.e("TAG", Settings.reportlist);
                break;
            case AREA:
                Parameters.put("key", SharePrefUtil.getString(context, "KEY", SharePrefUtil.defuat_Value));
                presenter.setParameters(Settings.getAllArea,
                        UserInfoParametersSetUtils.setUserInfoParameter(Parameters), datas);
                DebugLog.e("TAG", Settings.getAllArea);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (i == SCROLL_STATE_IDLE)
        {
            // Load-more only fires once scrolling stops with the last row, the footer, in view:
            // with 1 header, 10 reports and the footer, getCount() is 12 and the last visible
            // position must be 11.
            if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                // The footer's text must equal the loadmore string resource; while it reads "正在加载"
                // or is hidden, no extra page is requested.
                if (footer_text.isShown() && TextUtils.equals(context.getResources().getString(R.string.loadmore), footer_text.getText().toString())) {
                    page++;
                    setParameters(GETDATA);
                    presenter.getDatas();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored; a match refreshes on the UI thread through the list's
            // message queue.
            if (action.equals(UPDATA)) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing(true);
                        onRefresh(listView);
                    }
                });
            }
        }
    };

    @OnClick({R.id.tv_classify, R.id.tv_net_error})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_classify:
                new List_pop((Activity) context, tv_classify, classifyList, new SelectShopCallback() {
                    @Override
                    public void onResult(String code, long id) {
                        // The popup returns the chosen label, and a label not listed here keeps
                        // the current type. The refresh below runs in every case and always starts
                        // again at page 1.
                        switch (code) {
                            case "行业报告":
                                CURRENT_REPORT_TYPE = TYPE_BUSINESS;
                                break;
                            case "调研报告":
                                CURRENT_REPORT_TYPE = TYPE_INVESTIGATE;
                                break;
                            case "全部分类":
                                CURRENT_REPORT_TYPE = TYPE_ALL;
                                break;
                        }
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setRefreshing(true);
                                onRefresh(listView);
                            }
                        });
                    }

                    @Override
                    public void resetView() {

                    }
                });
                break;
            case R.id.tv_net_error:
                // Restores the list view before refreshing so the spinner and the new rows are
                // visible.
                lin_neterror.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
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
}
