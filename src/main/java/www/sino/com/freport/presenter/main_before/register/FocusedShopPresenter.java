/*
 * Requests one page of store types, appends its entries to the caller's list, tells the view
 * whether more pages exist and hands it the whole list. setParameters stores the url, the
 * parameters and the target list, and getDatas sends the request. Entries are only added, never
 * cleared, so earlier pages stay in the list.
 */
package www.sino.com.freport.presenter.main_before.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.http.OnRequestListener;
import www.sino.com.freport.http.RequestBiz;
import www.sino.com.freport.http.RequsetBiziml;
import www.sino.com.freport.model.NetModel.StoreTypeListMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.main_before.register.FocusedShopView;
import www.sino.com.freport.utils.DebugLog;

public class FocusedShopPresenter extends BasePresenter<FocusedShopView>{
    private RequestBiz requestBiz;
    private Context context;
    private Handler mHandler;
    /**
     * This is the caller's list, filled in place and passed back to the view on each successful
     * page.
     */
    private List<StoreTypeListMode.StoreTypeDate> datas;
    public FocusedShopPresenter(Context context, RequestQueue mQueue) {
        this.requestBiz = new RequsetBiziml(context, mQueue);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters,List<StoreTypeListMode.StoreTypeDate> datas){
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url,parameters);
    }


    public void getDatas() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // There is no catch, so a parse error or a null result propagates out of onSuccess
                // after finally has hidden the loading view; a non-200 code shows the server's
                // msg.
                try{
                    DebugLog.e("TAG",">>>"+result);
                    Gson gson = new Gson();
                    StoreTypeListMode mode = gson.fromJson(result,StoreTypeListMode.class);
                    if(mode.code == 200){
                        praiseDatas(mode);
                    }else{
                        mView.showMessage(mode.msg);
                    }
                }finally {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));//网络错误
            }

            @Override
            public void noNet() {
                mView.hideLoading();

            }
        });
    }
    private void praiseDatas(StoreTypeListMode mode) {
        // addAll keeps the earlier pages, so calling getDatas again with the next page's
        // parameters grows the list; entries repeated by the server are not filtered.
        datas.addAll(mode.datas);
        // The response's hasmore flag is passed on before the view gets the list.
        mView.hasMore(mode.hasmore);
        mView.notifyData(datas);
    }
}
