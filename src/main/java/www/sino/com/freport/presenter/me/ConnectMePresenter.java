/*
 * Sends the contact-us form and tells ConnectMeView the outcome. setParameters stores the url and
 * form fields on requestBiz, and submit then sends them without arguments, so the two are called
 * in that order. The body is parsed with Gson as a BaseMode. Its msg is shown for any code, and
 * code 200 also triggers mView.submit.
 */
package www.sino.com.freport.presenter.me;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.http.OnRequestListener;
import www.sino.com.freport.http.RequestBiz;
import www.sino.com.freport.http.RequsetBiziml;
import www.sino.com.freport.model.BaseMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.me.ConnectMeView;

/**
 * Desc 联系我们界面
 */

public class ConnectMePresenter extends BasePresenter<ConnectMeView> {


    private RequestBiz requestBiz;
    private Context context;
    private Handler mHandler;
    private RequestQueue mQueue;

    public ConnectMePresenter(Context context, RequestQueue mQueue) {
        requestBiz=new RequsetBiziml(context,mQueue);
        mHandler=new Handler(Looper.getMainLooper());
        this.context=context;
        this.mQueue=mQueue;
    }
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);//设置请求服务器的url 和 参数
    }
    /**
     * No loading is shown here, but each ending path hides it. An empty body or an exception is
     * reported as net_error through onFailed.
     */
    public void submit(){
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    Gson gson=new Gson();
                    BaseMode baseMode = gson.fromJson(response, BaseMode.class);
                    // Shown before the code check, so a rejected submission still shows the
                    // server's reason.
                    mView.showMessage(baseMode.msg);
                    if(baseMode.code== 200){
                        mView.submit();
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
                // With no network, only loading is hidden and no message is shown.
                mView.hideLoading();
            }
        });
    }
}
