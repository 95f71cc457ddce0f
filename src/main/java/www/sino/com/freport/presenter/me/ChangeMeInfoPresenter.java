/*
 * Submits edits to the user's basic information and reloads the profile, reporting through
 * ChangeMeInfoView. As in the other presenters, setParameters stores the url and parameters on
 * requestBiz and precedes each request. submit only reports the result, while getUserData also
 * copies the returned profile fields into SharedPreferences through SharePrefUtil. Both parse the
 * body with Gson and treat code 200 as success, and an empty body or any exception goes to
 * onFailed and its net_error message.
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
import www.sino.com.freport.model.NetModel.LoginMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.me.ChangeMeInfoView;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

/**
 * Desc 我的基本信息
 */

public class ChangeMeInfoPresenter extends BasePresenter<ChangeMeInfoView> {

    private RequestBiz requestBiz;
    private Context context;
    private Handler mHandler;
    private RequestQueue mQueue;

    public ChangeMeInfoPresenter(Context context, RequestQueue mQueue) {
        requestBiz=new RequsetBiziml(context,mQueue);
        mHandler=new Handler(Looper.getMainLooper());
        this.context=context;
        this.mQueue=mQueue;
    }
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);//设置请求服务器的url 和 参数
    }
    /**
     * The server's msg is shown for any code, and mView.submit follows only for code 200. Loading
     * is not shown here, only hidden when the request ends.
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
                    DebugLog.e("TAG", " response>>>" + response);
                    Gson gson=new Gson();
                    BaseMode baseMode = gson.fromJson(response, BaseMode.class);
                    mView.showMessage(baseMode.msg);
                    if(baseMode.code==200){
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
                mView.hideLoading();
            }
        });
    }
    /**
     * Calls showLoading without a null check, so it must be called while the view is attached.
     */
    public void getUserData(){
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }else{
                        Gson gson=new Gson();
                        LoginMode loginMode=gson.fromJson(response,LoginMode.class);
                        // The message is shown before the code check, so a failing code still
                        // shows the server's msg, and no preferences are written in that case.
                        mView.showMessage(loginMode.msg);
                        if(loginMode.code== 200){
                            // Each field is written under its own key before the view is told, so
                            // the stored profile is updated even when the view has detached by the
                            // time the response arrives.
                            SharePrefUtil.saveString(context, "USER_ACCOUNT", loginMode.datas.member_code);
                            SharePrefUtil.saveString(context, "USER_NAME", loginMode.datas.member_name);
                            SharePrefUtil.saveString(context, "CORPORATION_NAME", loginMode.datas.company);
                            // Concatenating with an empty string turns department into a String
                            // whatever its declared type, since saveString takes a String.
                            SharePrefUtil.saveString(context, "DEPARTMENT", "" + loginMode.datas.department);
                            SharePrefUtil.saveString(context, "USER_POST", loginMode.datas.member_job);
                            SharePrefUtil.saveString(context, "USER_CARD", loginMode.datas.business_card);
                            SharePrefUtil.saveString(context, "USER_MAIL", loginMode.datas.member_email);
                            SharePrefUtil.saveString(context, "USER_WX", loginMode.datas.member_wechat);
                            // The industry id is stored as a long through saveLong, unlike the
                            // string fields around it.
                            SharePrefUtil.saveLong(context, "INDUSTRY_ID", loginMode.datas.industry_p_id);
                            SharePrefUtil.saveString(context,"HERD_IMG",loginMode.datas.member_head_show);
                            SharePrefUtil.saveString(context,"INDUSTRY_NAME",loginMode.datas.industry_p_name);
                            //保存key值
                            SharePrefUtil.saveString(context,"KEY",loginMode.datas.key);
                            // The view is told only after every preference has been written, and
                            // only while a view is attached.
                            if( mView!=null)
                                mView.getUserData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A code-200 response without datas throws on the first write and ends here as
                    // net_error, with nothing stored.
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
}
