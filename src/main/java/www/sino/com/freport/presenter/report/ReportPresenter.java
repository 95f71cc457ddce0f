/*
 * Fetches report data through the HTTP helper and turns the JSON reply into calls on mView. The
 * caller sets the url and parameters first, then calls getDatas with a request code. The reply is
 * parsed according to that code, and success, a server error and a network failure each end with
 * the loading indicator hidden.
 */
package www.sino.com.freport.presenter.report;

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
import www.sino.com.freport.model.NetModel.ReportInfoMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.report.ReportView;

public class ReportPresenter extends BasePresenter<ReportView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;

    public ReportPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Only forwards the url and parameters to requestBiz, so call it before getDatas for the
     * request to carry them.
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * The request code picks the reply model: only 1 is handled, as ReportInfoMode, and any other
     * code parses nothing and only hides the indicator.
     */
    public void getDatas(final int request) {

        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {

                try {
                    // On an empty body onFailed hides the indicator and shows the network error,
                    // and the return still runs finally, which hides it a second time.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    Gson gson=new Gson();
                    switch (request) {
                        case 1:
                            ReportInfoMode mode=gson.fromJson(response,ReportInfoMode.class);
                            // A code of 200 hands the parsed model to the view, and any other code
                            // shows the reply's msg text instead.
                            if (mode.code == 200) {
                                mView.getDatas(mode);
                            }else {
                                mView.showMessage(mode.msg);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // A body that does not parse is shown like a network failure, as an empty one is.
                    onFailed();
                } finally {
                    mView.hideLoading();
                }

            }

            @Override
            public void onFailed() {
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            // With no network only the indicator is hidden and no message is shown.
            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }
}
