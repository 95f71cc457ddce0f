/*
 * Submits a form through the HTTP helper and reports the outcome to mView. Once a reply parses,
 * its msg is shown whatever its code, and only a code of 200 also calls the view's submit.
 * setParameters must come first, and each outcome hides the loading indicator.
 */
package www.sino.com.freport.presenter.report.issue;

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
import www.sino.com.freport.pview.report.issue.ConnectServiceView;

public class ConnectSevicePresenter extends BasePresenter<ConnectServiceView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;

    public ConnectSevicePresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Nothing here shows a loading indicator, although each callback below hides one.
     */
    public void submit() {

        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {

                try {

                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    BaseMode baseMode = gson.fromJson(response, BaseMode.class);
                    // msg is shown before the code check, so a 200 reply first shows its text and
                    // then calls mView.submit.
                    mView.showMessage(baseMode.msg);
                    if (baseMode.code == 200) {
                        mView.submit();
                    }

                } catch (Exception e) {
                    // A body that does not parse is logged and then shown as a network error
                    // through onFailed.
                    e.printStackTrace();
                    onFailed();
                } finally {
                    // The null check keeps the finally block from throwing when mView is null.
                    if (mView != null) {
                        mView.hideLoading();
                    }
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
                mView.hideLoading();
            }
        });
    }
}
