/*
 * Runs the two network steps of sign-up: verification checks the entered details and shows the
 * server's message, and register creates the account and stores the returned profile, key and
 * password in shared preferences. Both use one RequestBiz whose URL and fields come from the last
 * setParameters call, so that call must precede each request. Loading is shown before each request
 * and hidden in every listener branch, and the failure paths call verificationFail so the view can
 * reset its verification state.
 */
package www.sino.com.freport.presenter.main_before.register;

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
import www.sino.com.freport.pview.main_before.register.RegisterView;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    private RequestBiz requestBiz;

    private Handler mHandler;
    private Context context;

    public RegisterPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    //注册
    public void register(String pw) {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (TextUtils.isEmpty(result)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    LoginMode loginMode = gson.fromJson(result, LoginMode.class);
                    if (loginMode.code == 200) {
                        SharePrefUtil.saveString(context, "USER_ACCOUNT", loginMode.datas.member_code);
                        SharePrefUtil.saveString(context, "USER_NAME", loginMode.datas.member_name);
                        // A missing industry ID is stored as 0 rather than unboxing null.
                        SharePrefUtil.saveLong(context, "INDUSTRY_ID", loginMode.datas.industry_p_id == null ? 0 : loginMode.datas.industry_p_id);
                        SharePrefUtil.saveString(context, "USER_POST", loginMode.datas.member_job);
                        SharePrefUtil.saveString(context, "USER_CARD", loginMode.datas.business_card);
                        SharePrefUtil.saveString(context, "HERD_IMG", loginMode.datas.member_head_show);
                        SharePrefUtil.saveInt(context, "FOLLIOW", loginMode.datas.is_follow);
                        SharePrefUtil.saveString(context, "KEY", loginMode.datas.key);
                        SharePrefUtil.saveString(context, "PASS_WORD", pw);
                        if (mView != null) {
                            mView.register();
                        }
                    } else {
                        mView.showMessage(loginMode.msg);
                    }
                } finally {
                    // This finally block runs on every exit from onSuccess, including success and
                    // the empty-body return, so verificationFail and hideLoading follow each
                    // reply.
                    mView.verificationFail();
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                mView.verificationFail();
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

    //验证
    public void verification() {
        mView.showLoading();

        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    if (TextUtils.isEmpty(result)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    BaseMode date = gson.fromJson(result, BaseMode.class);
                    // The server's msg is shown for every reply; code 1 also tells the view
                    // verification failed, and other codes leave the verification state as it is.
                    mView.showMessage(date.msg);
                    if (date.code == 1) {
                        mView.verificationFail();
                    }
                } finally {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                mView.verificationFail();
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                // With no network the verification state is reset and loading hidden, but no
                // message is shown.
                mView.verificationFail();
                mView.hideLoading();
            }
        });
    }

}
