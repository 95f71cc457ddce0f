/*
 * Loads pages of the user's orders into a list owned by the caller and hands that list to
 * MyOrderView. setParameters sets the url and parameters on requestBiz and records the caller's
 * list, and getDatas then requests one page. On code 200, parsingData appends the page to that
 * list. Any other code shows the server's msg, an empty body or exception becomes net_error, and
 * no network also calls mView.noNet.
 */
package www.sino.com.freport.presenter.me;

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
import www.sino.com.freport.model.NetModel.OrderListMode2;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.me.MyOrderView;
import www.sino.com.freport.utils.DebugLog;

/**
 * Desc 我的订单列表
 */

public class MyOrderPresenter extends BasePresenter<MyOrderView> {

    private RequestBiz requestBiz;
    private Context context;
    private Handler mHandler;
    /**
     * Shared with the caller, not copied. Pages accumulate here across getDatas calls until the
     * caller clears the list or passes a new one through setParameters.
     */
    private List<OrderListMode2.OrderInfoDate2> datas;
    private RequestQueue mQueue;

    public MyOrderPresenter(Context context, RequestQueue mQueue) {
        requestBiz=new RequsetBiziml(context,mQueue);
        mHandler=new Handler(Looper.getMainLooper());
        this.context=context;
        this.mQueue=mQueue;
    }
    public void setParameters(String url, Map<String, String> parameters, List<OrderListMode2.OrderInfoDate2> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);//设置请求服务器的url 和 参数
    }
    /**
     * Shows no loading itself and only hides loading when the request ends.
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
                    DebugLog.e("TAG","order>>>"+response);
                    Gson gson = new Gson();
                    OrderListMode2 orderListMode = gson.fromJson(response, OrderListMode2.class);
                    if (orderListMode.code == 200) {
                        parsingData(orderListMode);
                    } else {
                        mView.showMessage(orderListMode.msg);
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
                mView.hideLoading();
                mView.noNet();
            }
        });
    }

    /**
     * 数据解析
     *
     * @param orderListMode
     */
    private void parsingData(OrderListMode2 orderListMode) {
        // hasmore is passed on as the server sent it, and hasDate is computed after appending. For
        // example, with 0 items held and a page of 5, the view gets hasDate(true) and a list of 5.
        mView.hasMore(orderListMode.hasmore);
        // The list is null if setParameters was not called first, and a null page from the server
        // also throws. Both are caught in onSuccess and shown as net_error.
        datas.addAll(orderListMode.datas);
        mView.hasDate(!datas.isEmpty());
        mView.notifyData(datas);
    }
}
