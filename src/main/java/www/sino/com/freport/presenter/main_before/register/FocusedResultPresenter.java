/*
 * Sends one request and, on code 200, hands the id from the server's answer to the view; any other
 * code shows the server's message instead. setParameters sets the url and parameters, and
 * getResult runs the request with only a listener. Each callback path hides the loading view shown
 * at the start.
 */
package www.sino.com.freport.presenter.main_before.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.http.OnRequestListener;
import www.sino.com.freport.http.RequestBiz;
import www.sino.com.freport.http.RequsetBiziml;
import www.sino.com.freport.model.NetModel.FocusedResultMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.main_before.register.FocusedResultView;
import www.sino.com.freport.utils.DebugLog;

public class FocusedResultPresenter extends BasePresenter<FocusedResultView> {
    private RequestBiz requestBiz;
    private Context context;
    private Handler mHandler;
    /**
     * The request helper keeps these values; getResult passes only a listener, so they have to be
     * set first.
     */
    public void setParameters(String url, Map<String, String> parameters){
        requestBiz.setRequsetBizParameters(url,parameters);
    }
    public FocusedResultPresenter(Context context, RequestQueue mQueue){
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void getResult(){
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // A parse failure is not caught here, but finally still hides the loading view. A
                // non-200 code shows the server message.
                try{
                    Gson gson = new Gson();
                    DebugLog.e("tag",">>>"+result);
                    FocusedResultMode mode = gson.fromJson(result,FocusedResultMode.class);
                    if(mode.code == 200){
                        // Only the id field of the response reaches the view.
                        mView.notifyData(mode.id);
                    }else{
                        mView.showMessage(mode.msg);
                    }
                }finally {
                    mView.hideLoading();
                }
            }
            @Override
            public void onFailed() {
                // A network failure shows the net_error string resource read through the kept
                // context.
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));//网络错误
            }

            @Override
            public void noNet() {
                // When there is no network, loading is only hidden and no message is shown here.
                mView.hideLoading();

            }
        });
    }
}
