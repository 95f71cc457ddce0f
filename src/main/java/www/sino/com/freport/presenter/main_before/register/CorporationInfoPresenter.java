/*
 * Drives one registration step: subCorporation sends the company-info request and moves the view
 * on when the server returns code 200, and Login then fetches the member profile, stores it in
 * shared preferences and tells the view to log in. Both methods show the view's loading state
 * first, and each callback path hides it again. The request methods pass only a listener, so the
 * url and parameters come from setParameters. Login also keeps a per-account industry list in the
 * INDUSTRY preference, which setIndustryId rebuilds.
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
import www.sino.com.freport.pview.main_before.register.CorporationInfoView;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

public class CorporationInfoPresenter extends BasePresenter<CorporationInfoView>{
    /**
     * Holds the url and parameters given to setParameters and runs the requests; subCorporation
     * and Login share this one helper, so new parameters change what the next call of either
     * sends.
     */
    private RequestBiz requestBiz;
    private Context context;
    private Handler mHandler;

    /**
     * Call this before subCorporation or Login, which take no url of their own.
     */
    public void setParameters(String url, Map<String, String> parameters){
        requestBiz.setRequsetBizParameters(url,parameters);
    }

    /**
     * The context is kept to read string resources in the error paths and to write shared
     * preferences in Login.
     */
    public CorporationInfoPresenter(Context context, RequestQueue mQueue){
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    /**
     * The server message is shown whatever the code is; only code 200 moves the view on. Loading
     * is hidden in finally; an empty or unreadable answer shows the net error message.
     */
    public void subCorporation(){
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try{
                    Gson gson = new Gson();
                    // The answer is parsed as BaseMode, and only its code and msg are used; a null
                    // or unparsable result ends in the catch below.
                    BaseMode baseMode = gson.fromJson(result,BaseMode.class);
                    mView.showMessage(baseMode.msg);
                    if(baseMode.code == 200){//注册成功
                        mView.corporation();
                    }
                }catch (Exception e){
                    // The catch routes to the listener's own onFailed, so a bad answer shows the
                    // same net error message as a network failure.
                    onFailed();
                }finally {
                    mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {//网络错误
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }
    //自动登录
    public void Login(){
        // Unlike subCorporation, the success and failure paths here check mView for null, so a
        // view detached while the request runs does not break them.
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try{
                    // An empty or null result is treated as a network failure; the return still
                    // runs the finally block, so loading is hidden there as well.
                    if(TextUtils.isEmpty(result)){
                        onFailed();
                        return;
                    }
                    Gson gson = new Gson();
                    LoginMode mode = gson.fromJson(result, LoginMode.class);
                    // Any code other than 200 saves nothing and shows the server message.
                    if(mode.code == 200){
                        // Each profile field goes under its own key, overwriting the value from
                        // any earlier login.
                        SharePrefUtil.saveString(context, "USER_ACCOUNT", mode.datas.member_code);
                        SharePrefUtil.saveString(context, "USER_NAME", mode.datas.member_name);
                        SharePrefUtil.saveString(context, "CORPORATION_NAME", mode.datas.company);
                        // department is turned into text with + "", so a null reference is stored
                        // as the string "null".
                        SharePrefUtil.saveString(context, "DEPARTMENT", mode.datas.department + "");
                        SharePrefUtil.saveString(context, "USER_POST", mode.datas.member_job);
                        SharePrefUtil.saveString(context, "USER_CARD", mode.datas.business_card);
                        SharePrefUtil.saveString(context, "USER_MAIL", mode.datas.member_email);
                        SharePrefUtil.saveString(context, "USER_WX", mode.datas.member_wechat);
                        // industry_p_id is stored as a long under INDUSTRY_ID, and the same id is
                        // passed as text to setIndustryId below.
                        SharePrefUtil.saveLong(context, "INDUSTRY_ID", mode.datas.industry_p_id);
                        SharePrefUtil.saveString(context, "HERD_IMG", mode.datas.member_head_show);
                        // The old INDUSTRY list is read before setIndustryId rewrites it; the
                        // empty default covers a device with no list yet.
                        String INDUSTRY = SharePrefUtil.getString(context, "INDUSTRY", "");
                        SharePrefUtil.saveString(context,"INDUSTRY_NAME",mode.datas.industry_p_name);
                        setIndustryId(INDUSTRY,mode.datas.member_code,mode.datas.industry_p_id+"",mode.datas.industry_p_name);
                        SharePrefUtil.saveString(context, "INDUSTRY_NAME",mode.datas.industry_p_name);
                        SharePrefUtil.saveString(context,"KEY",mode.datas.key);
                        // The view's login is reached only after every key, including KEY, has
                        // been saved.
                        if(mView!=null)mView.login();
                    }else if(mView!=null){
                        mView.showMessage(mode.msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Parse errors and a missing datas object both land here and are shown as the
                    // net error message.
                    onFailed();
                }finally {
                    if(mView!=null)mView.hideLoading();
                }
            }

            @Override
            public void onFailed() {
                if(mView!=null){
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
     * INDUSTRY holds one "account,industryId,industryName|" entry per account, e.g.
     * "A1,5,Food|B2,7,Retail|". An entry that starts with the account is replaced; otherwise a new
     * one is appended. A stored value with no "|" is dropped and replaced by the single new entry.
     */
    private void setIndustryId(String INDUSTRY,String account,String industryId,String industryName){
        String saveIndustryString;
        // The empty default and any value without "|" take the else branch, so the first save
        // starts a fresh one-entry list.
        if(INDUSTRY.contains("|")){
            StringBuffer buffer = new StringBuffer();
            // String.split drops trailing empty strings, so the final "|" does not add an empty
            // entry.
            String[] infos = INDUSTRY.split("\\|");
            boolean hasContain = false;
            // With INDUSTRY "A1,5,Food|B2,7,Retail|", account B2, id 9 and name Tea, the loop
            // keeps A1's entry and rewrites B2's, giving "A1,5,Food|B2,9,Tea|"; for account C3
            // nothing matches and the entry is appended after the loop.
            for(int i=0;i<infos.length;i++){
                // The account is matched with its comma, so account "A1" does not match an
                // entry of "A12".
                if(infos[i].startsWith(account + ",")){
                    hasContain = true;
                    infos[i] = account + "," + industryId + "," + industryName;
                }
                // Each entry, changed or not, is written back with its own "|", so the stored text
                // keeps one terminator per entry.
                buffer.append(infos[i]); buffer.append("|");
            }
            if(!hasContain){
                buffer.append(account); buffer.append(",");
                buffer.append(industryId); buffer.append(",");
                buffer.append(industryName);buffer.append("|");
            }
            saveIndustryString = buffer.toString();
        }else{
            saveIndustryString = account + "," + industryId + "," + industryName + "|";
        }
        // The rebuilt list replaces the whole INDUSTRY value.
        SharePrefUtil.saveString(context, "INDUSTRY", saveIndustryString);
    }
}
