/*
 * Drives the industry step of registration: it fetches the industry list into a caller-owned list,
 * submits the chosen industry, and logs the user in, copying the returned profile into shared
 * preferences. Each public request method sends whatever URL and fields were last given to
 * setParameters, so that call has to come first. Every request puts the view into its loading
 * state before sending and hides it again in each listener branch. On login, setIndustryId merges
 * the account's industry into one preference string that maps each account to an industry ID and
 * name.
 */
package www.sino.com.freport.presenter.main_before.register;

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
import www.sino.com.freport.model.BaseMode;
import www.sino.com.freport.model.NetModel.IndustryMode;
import www.sino.com.freport.model.NetModel.LoginMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.main_before.register.IndustryView;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

public class IndustryPresenter extends BasePresenter<IndustryView> {
    private RequestBiz requestBiz;
    /**
     * List owned by the caller that getDates appends to; nothing here clears it, so repeated
     * fetches add to what is already there.
     */
    private List<IndustryMode.IndustryPDate> datas;

    private Handler mHandler;
    private Context context;

    /**
     * Builds one RequestBiz over the given Volley queue; the context is kept for string resources
     * and for preference writes.
     */
    public IndustryPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * Must run before each request method: it sets the endpoint and form fields for the next
     * requestForData, and for getDates supplies the list that results are added to, which would
     * otherwise still be null.
     */
    public void setParameters(String url, Map<String, String> parameters, List<IndustryMode.IndustryPDate> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    //获取数据
    public void getDates() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // Loading is hidden in finally, so it goes away whether the reply has code 200,
                // another code, or parsing throws.
                try {
                    DebugLog.e("TAG", ">>>" + result);
                    Gson gson = new Gson();
                    IndustryMode date = gson.fromJson(result, IndustryMode.class);
                    // Only code 200 counts as success; the new items are appended and the whole
                    // accumulated list is handed to the view, otherwise the server's msg is shown.
                    if (date.code == 200) {
                        datas.addAll(date.datas);
                        mView.notifyData(datas);
                    } else {
                        mView.showMessage(date.msg);
                    }
                } finally {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            // With no network, loading is hidden but no message is shown, unlike onFailed.
            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

    //上传行业信息
    public void Industry() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    BaseMode date = gson.fromJson(result, BaseMode.class);
                    // A 200 reply only tells the view the industry was saved; the BaseMode body
                    // carries no data to keep.
                    if (date.code == 200) {
                        mView.submitIndustry();
                    } else {
                        mView.showMessage(date.msg);
                    }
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

    //登录
    public void Login() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // An empty body is treated as a network failure; finally still runs after this
                    // return, so hideLoading is reached here as well as inside onFailed.
                    if (TextUtils.isEmpty(result)) {
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    LoginMode loginMode = gson.fromJson(result, LoginMode.class);
                    if (loginMode.code == 200) {
                        // Each profile field from the login reply goes under its own key so other
                        // screens can read it back; department is turned into a string by
                        // appending an empty string.
                        SharePrefUtil.saveString(context, "USER_ACCOUNT", loginMode.datas.member_code);
                        SharePrefUtil.saveString(context, "USER_NAME", loginMode.datas.member_name);
                        SharePrefUtil.saveString(context, "CORPORATION_NAME", loginMode.datas.company);
                        SharePrefUtil.saveString(context, "DEPARTMENT", loginMode.datas.department + "");
                        SharePrefUtil.saveString(context, "USER_POST", loginMode.datas.member_job);
                        SharePrefUtil.saveString(context, "USER_CARD", loginMode.datas.business_card);
                        SharePrefUtil.saveString(context, "USER_MAIL", loginMode.datas.member_email);
                        SharePrefUtil.saveString(context, "USER_WX", loginMode.datas.member_wechat);
                        SharePrefUtil.saveLong(context, "INDUSTRY_ID", loginMode.datas.industry_p_id);
                        SharePrefUtil.saveString(context, "HERD_IMG", loginMode.datas.member_head_show);
                        // The existing account-to-industry record is read before setIndustryId
                        // rewrites it, because that method merges into the old value rather than
                        // replacing it outright.
                        String INDUSTRY = SharePrefUtil.getString(context, "INDUSTRY", "");

                        SharePrefUtil.saveString(context, "INDUSTRY_NAME", loginMode.datas.industry_p_name);

                        setIndustryId(INDUSTRY, loginMode.datas.member_code, loginMode.datas.industry_p_id + "", loginMode.datas.industry_p_name);
                        SharePrefUtil.saveString(context, "INDUSTRY_NAME", loginMode.datas.industry_p_name);

                        SharePrefUtil.saveString(context, "KEY", loginMode.datas.key);

                        // The view may have been detached while the request ran, so view calls in
                        // this listener are guarded against null.
                        if (mView != null) {
                            mView.login();
                        }

                    } else if (mView != null) {
                        mView.showMessage(loginMode.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed();
                } finally {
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


    //设置每个用户的行业ID
    private void setIndustryId(String INDUSTRY, String member_code, String industry_p_id, String industry_p_name) {
        String saveIndustryString;
        // A value with no bar holds no entries, as with the empty default on first login, so it is
        // replaced by a single new entry.
        if (INDUSTRY.contains("|")) {
            StringBuffer stringBuffer = new StringBuffer();
            // 格式: 账号,行业ID,行业名|账号,行业ID,行业名|
            String[] infos = INDUSTRY.split("\\|");
            boolean hasContain = false;
            for (int i = 0; i < infos.length; i++) {
                // Matching on the account plus a comma stops account A1 from matching an entry for
                // A10; every matching entry is overwritten in place and order is kept.
                if (infos[i].startsWith(member_code + ",")) {
                    hasContain = true;
                    infos[i] = member_code + "," + industry_p_id + "," + industry_p_name;
                }
                stringBuffer.append(infos[i]);
                stringBuffer.append("|");
            }
            if (!hasContain) {
                stringBuffer.append(member_code);
                stringBuffer.append(",");
                stringBuffer.append(industry_p_id);
                stringBuffer.append(",");
                stringBuffer.append(industry_p_name);
                stringBuffer.append("|");
                saveIndustryString = stringBuffer.toString();
            } else {
                saveIndustryString = stringBuffer.toString();
            }
        } else {
            saveIndustryString = member_code + "," + industry_p_id + "," + industry_p_name + "|";
        }
        SharePrefUtil.saveString(context, "INDUSTRY", saveIndustryString);
    }
}
