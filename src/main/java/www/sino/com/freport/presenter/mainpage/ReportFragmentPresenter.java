/*
 * Loads pages of the report list and the area data for the main report screen, passing results to
 * ReportFragmentView. setParameters stores the url and parameters on requestBiz and also takes the
 * caller's list, which getDatas fills page by page, so it comes before each request. Successful
 * list pages are appended to that shared list, and the whole list is handed back to the view.
 * getArea instead stores its result in AreaUtils and reports nothing to the view.
 */
package www.sino.com.freport.presenter.mainpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.http.OnRequestListener;
import www.sino.com.freport.http.RequestBiz;
import www.sino.com.freport.http.RequsetBiziml;
import www.sino.com.freport.model.NetModel.Area2Mode;
import www.sino.com.freport.model.NetModel.ReportListMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.mainpage.ReportFragmentView;
import www.sino.com.freport.utils.AreaUtils;
import www.sino.com.freport.utils.DebugLog;

/**
 * Desc 报道列表
 */

public class ReportFragmentPresenter extends BasePresenter<ReportFragmentView> {

    private RequestBiz requestBiz;
    private Context context;
    private Handler mHandler;
    /**
     * This is the caller's own list. Every successful page is appended to it, so the caller holds
     * the same growing list that notifyData passes back.
     */
    private List<ReportListMode.ReportDate> datas;
    private RequestQueue mQueue;

    public ReportFragmentPresenter(Context context, RequestQueue mQueue) {
        requestBiz=new RequsetBiziml(context,mQueue);
        mHandler=new Handler(Looper.getMainLooper());
        this.context=context;
        this.mQueue=mQueue;
    }
    public void setParameters(String url, Map<String, String> parameters, List<ReportListMode.ReportDate> datas) {
            this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);//设置请求服务器的url 和 参数
    }
    /**
     * Shows no loading itself and only hides loading when the request ends. A non-200 code shows
     * the server's msg and leaves the list unchanged.
     */
    public void getDatas() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "主界面 response>>>" + response);
                    Gson gson = new Gson();
                    ReportListMode reportListMode = gson.fromJson(response, ReportListMode.class);
                    if (reportListMode.code == 200) {
                        parsingData(reportListMode);
                    } else {
                        mView.showMessage(reportListMode.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed();
                } finally {
                    if (mView != null)
                        mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.hideLoading();
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                // Besides hiding loading, the no-network path also tells the view through noNet,
                // which the generic failure path does not.
                mView.hideLoading();
                mView.noNet();
            }
        });
    }
    /**
     * 数据解析
     *
     * @param reportListMode
     */
    private void parsingData(ReportListMode reportListMode) {
        // The order matters here. hasMore is sent first, then the page is appended, then hasDate
        // is computed on the whole list. For example, 10 items already held plus a page of 10 give
        // 20 items and hasDate(true). An empty first page on an empty list gives hasDate(false).
        mView.hasMore(reportListMode.hasmore);
        datas.addAll(reportListMode.datas);
        mView.hasDate(!datas.isEmpty());
        mView.notifyData(datas);
    }

    /**
     * 获得并保存地区名
     */
    public void getArea(){
        // Fetches the area data and, on code 200, publishes it through AreaUtils. A non-200 code,
        // an empty body, a parse error or a network problem all end silently with nothing stored.
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }else{
                        DebugLog.e("TAG",response);
                        Gson gson=new Gson();
                        Area2Mode area2Mode=gson.fromJson(response,Area2Mode.class);
                        if(area2Mode.code==200){
                            // The static field is assigned before AreaUtils.getData runs, so
                            // getData sees this response.
                            AreaUtils.resercuse=area2Mode;
                            AreaUtils.getData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void noNet() {

            }
        });
    }
}
