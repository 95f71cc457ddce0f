/*
 * Requests a list of quota entries, appends them to the caller's list on code 200 and hands the
 * whole list to the view. setParameters stores the url, the parameters and the target list, and
 * getDates then sends the request. Any other code shows the server's message, and each callback
 * path hides the loading view.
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
import www.sino.com.freport.model.NetModel.QuotaListMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.main_before.register.FocusedStandredView;
import www.sino.com.freport.utils.DebugLog;

public class FocusedStandardPresenter extends BasePresenter<FocusedStandredView>{
    private RequestBiz requestBiz;
    private Context context;
    private Handler mHandler;
    /**
     * This is the caller's list, filled in place; entries from earlier calls stay in it.
     */
    private List<QuotaListMode.QuotaPDate> datas;

    public void setParameters(String url, Map<String, String> parameters,List<QuotaListMode.QuotaPDate> datas){
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url,parameters);
    }

    public FocusedStandardPresenter(Context context, RequestQueue mQueue){
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void getDates(){
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // There is no catch, so a parse error or a null result propagates out of onSuccess
                // after finally has hidden the loading view.
                try{
                    DebugLog.e("TAG",">>>"+result);
                    Gson gson = new Gson();
                    QuotaListMode mode = gson.fromJson(result,QuotaListMode.class);
                    if(mode.code == 200){
                        // No paging flag is passed to the view here; the new entries are appended
                        // and the whole list is sent on.
                        datas.addAll(mode.datas);
                        mView.notifyData(datas);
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
                // A network failure shows the net_error string resource read through the kept
                // context.
                mView.showMessage(context.getResources().getString(R.string.net_error));//网络错误
            }

            @Override
            public void noNet() {
                mView.hideLoading();

            }
        });
    }
}
