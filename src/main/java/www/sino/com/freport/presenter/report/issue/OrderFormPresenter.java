/*
 * Sends an order form through the HTTP helper and hands the new order id back to mView. The map
 * overload of setParameters sets up requestBiz, which submit sends through. The overload taking
 * RequestParams goes to fileUpdateBiz instead. A reply with code 200 calls mView.submit with the
 * id, and any other code shows the reply's msg.
 */
package www.sino.com.freport.presenter.report.issue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.http.FileUpdateBiz;
import www.sino.com.freport.http.FileUpdateBiziml;
import www.sino.com.freport.http.OnRequestListener;
import www.sino.com.freport.http.RequestBiz;
import www.sino.com.freport.http.RequsetBiziml;
import www.sino.com.freport.model.NetModel.OrderId;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.report.issue.OrderFormView;

public class OrderFormPresenter extends BasePresenter<OrderFormView> {
    private RequestBiz requestBiz;
    private FileUpdateBiz fileUpdateBiz;
    private Handler mHandler;
    private Context context;

    public OrderFormPresenter(Context context, RequestQueue mQueue) {
        fileUpdateBiz = new FileUpdateBiziml(context, mQueue);
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    public void setParameters(String url, RequestParams params) {
        fileUpdateBiz.setRequsetBizParameters(url, params);
    }

    /**
     * The indicator shown here is hidden on each outcome: in finally after a reply, or in onFailed
     * or noNet.
     */
    public void submit() {

        mView.showLoading();
        try {
            requestBiz.requestForData(new OnRequestListener() {
                @Override
                public void onSuccess(String response) {

                    // There is no empty-response check: a null, empty or malformed body is caught
                    // below and shown like a network failure.
                    try {

                        Gson gson = new Gson();
                        OrderId orderId = gson.fromJson(response, OrderId.class);
                        // On 200 the id is turned into a string by concatenation, so an id of 1024
                        // reaches the view as "1024".
                        if (orderId.code == 200) {
                            mView.submit(orderId.id + "");
                        } else {
                            mView.showMessage(orderId.msg);
                        }

                    } catch (Exception e) {
                        // A null or malformed body lands here. Because onFailed already hides the
                        // indicator, finally hides it a second time.
                        onFailed();
                    }finally {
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
                  if (mView!=null){
                      mView.hideLoading();
                  }
                }
            });
        } catch (OutOfMemoryError e) {}

    }
}
