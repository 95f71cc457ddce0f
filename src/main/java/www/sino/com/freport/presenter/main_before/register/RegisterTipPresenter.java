/*
 * Presenter for the registration tip screen that requests ad data through a RequestBiz configured
 * by setParameters, which must be called before getAd. The view is put into its loading state
 * before the request, and every listener path hides it again.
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
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.main_before.register.RegisterTipView;

public class RegisterTipPresenter extends BasePresenter<RegisterTipView> {
    private RequestBiz requestBiz;

    private Handler mHandler;
    private Context context;

    public RegisterTipPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Sends the request with the URL and fields last given to setParameters; only onFailed gives
     * feedback beyond hiding loading, by showing the network error text from resources.
     */
    public void getAd() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();

                } finally {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

}
