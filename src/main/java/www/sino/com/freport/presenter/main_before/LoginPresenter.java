/*
 * Drives the login screen by checking the typed account and password, sending the login request
 * and storing the returned profile in shared preferences. It then tells the attached LoginView the
 * outcome. It also loads area data into AreaUtils and downloads a file, reporting progress to the
 * view. URLs and parameters reach the request helpers only through setParameters and
 * setFileParameters, so these are called before the matching request. Login, validate and LoadFile
 * call mView, so attch must bind a view first.
 */
package www.sino.com.freport.presenter.main_before;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.http.FileRequestBiz;
import www.sino.com.freport.http.FileRequestBiziml;
import www.sino.com.freport.http.ImgRequestBiz;
import www.sino.com.freport.http.ImgRequestBiziml;
import www.sino.com.freport.http.OnFileRequestListener;
import www.sino.com.freport.http.OnRequestListener;
import www.sino.com.freport.http.RequestBiz;
import www.sino.com.freport.http.RequsetBiziml;
import www.sino.com.freport.model.NetModel.Area2Mode;
import www.sino.com.freport.model.NetModel.LoginMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.main_before.LoginView;
import www.sino.com.freport.utils.AreaUtils;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

public class LoginPresenter extends BasePresenter<LoginView> {
    private Context context;
    private RequestBiz requestBiz;
    private ImgRequestBiz imgRequestBiz;
    private Handler mHandler;
    private FileRequestBiz fileRequestBiz;

    /**
     * Builds every helper from the same context; the two Volley-based helpers also share the given
     * queue.
     */
    public LoginPresenter(Context context, RequestQueue mQueue) {

        this.requestBiz = new RequsetBiziml(context, mQueue);
        this.imgRequestBiz = new ImgRequestBiziml(context, mQueue);
        this.fileRequestBiz = new FileRequestBiziml(context);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Parses the reply into Area2Mode and, only on code 200, stores it as AreaUtils.resercuse
     * before calling getData. An empty reply, a parse error or any other code leaves AreaUtils
     * unchanged, because the failure callbacks here do nothing.
     */
    public void getArea() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG", response);
                        Gson gson = new Gson();
                        Area2Mode areaModel = gson.fromJson(response, Area2Mode.class);
                        if (areaModel.code == 200) {
                            AreaUtils.resercuse = areaModel;
                            AreaUtils.getData();
                        }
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

    /**
     * Validation runs first and shows its own hint, so an empty account or password starts neither
     * the loading indicator nor the request.
     */
    public void Login(final String account, final String pass) {
        if (validate(account, pass)) {
            mView.showLoading();
            requestBiz.requestForData(new OnRequestListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        if (TextUtils.isEmpty(response)) {
                            onFailed();
                        } else {
                            // the login response carries the user's key, so only its length is logged
                            DebugLog.e("TAG", ">>>" + response.length());
                            Gson gson = new Gson();
                            LoginMode loginMode = gson.fromJson(response, LoginMode.class);
                            // On code 200 each profile field is saved under its own preference key
                            // and the view is told login succeeded; any other code shows the
                            // server's msg.
                            if (loginMode.code == 200) {
                                SharePrefUtil.saveString(context, "USER_ACCOUNT", loginMode.datas.member_code);
                                SharePrefUtil.saveString(context, "USER_NAME", loginMode.datas.member_name);
                                SharePrefUtil.saveString(context, "CORPORATION_NAME", loginMode.datas.company);
                                // Appending an empty string saves the department as text whatever
                                // its field type.
                                SharePrefUtil.saveString(context, "DEPARTMENT", loginMode.datas.department + "");
                                SharePrefUtil.saveString(context, "USER_POST", loginMode.datas.member_job);
                                SharePrefUtil.saveString(context, "USER_CARD", loginMode.datas.business_card);
                                SharePrefUtil.saveInt(context, "FOLLIOW", loginMode.datas.is_follow);
                                SharePrefUtil.saveString(context, "USER_MAIL", loginMode.datas.member_email);
                                SharePrefUtil.saveString(context, "USER_WX", loginMode.datas.member_wechat);
                                SharePrefUtil.saveLong(context, "INDUSTRY_ID", loginMode.datas.industry_p_id);
                                // INDUSTRY holds entries saved by earlier logins; setIndustryId
                                // merges this account's entry into them and writes the list back.
                                String INDUSTRY = SharePrefUtil.getString(context, "INDUSTRY", "");
                                setIndustryId(INDUSTRY, loginMode.datas.member_code, loginMode.datas.industry_p_id + "", loginMode.datas.industry_p_name);

                                SharePrefUtil.saveString(context, "INDUSTRY_NAME", loginMode.datas.industry_p_name);
                                SharePrefUtil.saveString(context, "HERD_IMG", loginMode.datas.member_head_show);
                                SharePrefUtil.saveString(context, "KEY", loginMode.datas.key);
                                SharePrefUtil.saveString(context, "PASS_WORD", pass);
                                if (mView != null) {
                                    mView.login();
                                }
                            } else {
                                mView.showMessage(loginMode.msg);
                            }
                        }
                    } catch (Exception e) {
                        // A parse error goes to onFailed, which shows the network error; the
                        // finally block hides the loading indicator on every path through
                        // onSuccess.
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
                    // Without a network only the loading indicator is hidden, and no message is
                    // shown.
                    mView.hideLoading();
                }
            });
        }

    }

    /**
     * Keeps INDUSTRY as entries of account,id,name, each ending in a pipe, and replaces every
     * entry for this account. Example: with ids a,1,x|b,2,y| and account b, id 3, name z, the
     * split gives a,1,x and b,2,y. The second starts with b, so it becomes b,3,z and the result is
     * a,1,x|b,3,z|. Account c would instead append c,3,z|. With no pipe at all, as for an empty
     * string, the list restarts with just this entry.
     */
    private void setIndustryId(String ids, String account, String id, String name) {
        String sava;
        if (ids.contains("|")) {
            StringBuffer sb = new StringBuffer();
            boolean isContain = false;
            // split drops trailing empty strings, so the final pipe adds no empty entry.
            String[] idstrs = ids.split("\\|");
            for (int i = 0; i < idstrs.length; i++) {
                // Matching the account followed by a comma stops account 12 from matching an entry
                // for 123.
                if (idstrs[i].startsWith(account + ",")) {
                    isContain = true;
                    idstrs[i] = account + "," + id + "," + name;
                }
                sb.append(idstrs[i]).append("|");
            }
            if (!isContain) {
                sb.append(account).append(",").append(id).append(",").append(name).append("|");
            }
            sava = sb.toString();
        } else {
            sava = account + "," + id + "," + name + "|";
        }
        SharePrefUtil.saveString(context, "INDUSTRY", sava);

    }

    /**
     * Checks the account before the password, shows the hint for the first empty one and returns
     * false; TextUtils.isEmpty treats null as empty.
     */
    private boolean validate(String account, String pass) {
        if (TextUtils.isEmpty(account)) {
            mView.showMessage(context.getResources().getString(R.string.account_hint));
            return false;
        }
        if (TextUtils.isEmpty(pass)) {
            mView.showMessage(context.getResources().getString(R.string.password_hint));
            return false;
        }
        return true;
    }

    public void setFileParameters(String url, String dowloadDir) {
        fileRequestBiz.setFileRequsetBizParameters(url, dowloadDir);
    }

    public void LoadFile() {
        fileRequestBiz.requestForData(new OnFileRequestListener() {
            @Override
            public void onStart() {
                mView.fileDownStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> info) {
                mView.showMessage("下载成功");
                mView.fileDownSuccess(info);

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // A total of zero or less is skipped, which avoids dividing by zero. The math
                // stays in long until the cast, so 2500 of 10000 bytes gives 2500*100/10000 = 25.
                if (total > 0) {

                    int progress = (int) (current * 100 / total);
                    mView.fileDownOnLoading(progress);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mView.showMessage("下载出错，请重新下载");
                mView.fileDownFailure();
            }
        });
    }
}
