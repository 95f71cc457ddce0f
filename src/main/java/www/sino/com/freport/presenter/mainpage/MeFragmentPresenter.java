/*
 * Presenter for the personal page: it sends requests through a RequsetBiziml built on the shared
 * Volley queue and reports results to the attached MeFragmentView. setParameters stores the url
 * and form parameters on requestBiz, and the request methods take no url of their own, so
 * setParameters is called before each of uPHead, getUserData and UpsetUserInfo. Each response is
 * parsed with Gson, and a code of 200 counts as success. Any other code shows the server's msg,
 * while an empty body or an exception is routed to onFailed.
 */
package www.sino.com.freport.presenter.mainpage;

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
import www.sino.com.freport.model.NetModel.LoginMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.mainpage.MeFragmentView;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

/**
 * Desc 我的界面presenter
 */

public class MeFragmentPresenter extends BasePresenter<MeFragmentView> {

    /**
     * One instance is created per presenter and reused for every request, holding the url and
     * parameters from the latest setParameters call.
     */
    private RequestBiz requestBiz;
    private Context context;
    private Handler mHandler;
    private RequestQueue mQueue;

    public MeFragmentPresenter(Context context, RequestQueue mQueue) {
        requestBiz=new RequsetBiziml(context,mQueue);
        mHandler=new Handler(Looper.getMainLooper());
        this.context=context;
        this.mQueue=mQueue;
    }
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);//设置请求服务器的url 和 参数
    }
    /**
     * Shows loading first. On code 200 it only tells the view to refresh its head, and no field of
     * the body other than code and msg is read.
     */
    public void uPHead() {
        if (mView != null) {
            mView.showLoading();
        }
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An empty body counts as a failure, so onFailed hides loading and shows
                    // net_error. Because the return still runs the finally block, hideLoading
                    // reaches the view twice on this path.
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "issue response>>>" + response);
                    Gson gson = new Gson();
                    BaseMode mode = gson.fromJson(response, BaseMode.class);
                    if (mode.code == 200) {
                        // mView is not null-checked here; if the view has detached, the
                        // NullPointerException is caught below, where onFailed shows nothing.
                        mView.upHead();
                    } else {
                        mView.showMessage(mode.msg);
                    }
                } catch (Exception e) {
                    // Catches Gson parse errors and nulls inside the parsed model alike, so a
                    // malformed body ends with the same net_error message as a network failure.
                    e.printStackTrace();
                    onFailed();
                } finally {
                    // Runs on every onSuccess path, including the early return and the catch, so
                    // loading is hidden after each response while a view is attached.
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
    /**
     * 获取用户信息
     */
    public void getUserData() {
        // Shows loading, fetches the profile, and on code 200 passes only the head image path to
        // the view.
        if (mView != null) {
            mView.showLoading();
        }
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "issue response>>>" + response);
                    Gson gson = new Gson();
                    LoginMode mode = gson.fromJson(response, LoginMode.class);
                    if (mode.code == 200) {
                        // The head image path is written to preferences under HERD_IMG before the
                        // view is updated, so the path is kept even if the view call then throws.
                        SharePrefUtil.saveString(context,"HERD_IMG",mode.datas.member_head_show);

                        mView.getUserData(mode.datas.member_head_show);
                    } else {
                        mView.showMessage(mode.msg);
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
            }
        });
    }
    /*更新用户信息，不处理返回结果*/
    public void UpsetUserInfo(){
        // Sends the update and ignores the outcome. No loading is shown and a non-empty body is
        // not parsed. onFailed and noNet are empty, so an empty body that calls onFailed has no
        // visible effect.
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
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
