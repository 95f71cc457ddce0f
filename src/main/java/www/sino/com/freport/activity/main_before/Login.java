/*
 * Login screen: it prefills the account from shared preferences, gathers credentials, app version
 * and the last known location into a parameter map, and hands that map to LoginPresenter. The
 * presenter reports back through the LoginView methods implemented here. On success, login() opens
 * MainPage when the stored industry entry for this account has a non-empty, non-zero id and the
 * follow flag is non-zero, and opens RegisterTip otherwise. The fileDown methods drive an update
 * popup and install the downloaded APK, and onLocation keeps the latest location fix.
 */
package www.sino.com.freport.activity.main_before;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.MainPage;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.activity.main_before.register.Register;
import www.sino.com.freport.activity.main_before.register.RegisterTip;
import www.sino.com.freport.callback.OnLocationCallback;
import www.sino.com.freport.mcustom.popwindow.UpdatePop;
import www.sino.com.freport.presenter.main_before.LoginPresenter;
import www.sino.com.freport.pview.main_before.LoginView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;
import www.sino.com.freport.utils.toolutils.Utils;

@ContentView(R.layout.activity_login)
public class Login extends BaseMvpActivity<LoginView, LoginPresenter> implements LoginView, OnLocationCallback {
    private static final String saveFileName="GroundService.apk";
    private String apkUrl = Settings.APKURL;



    @ViewInject(R.id.tv_register)
    private TextView register;
    @ViewInject(R.id.ed_account)
    private EditText account;
    @ViewInject(R.id.ed_password)
    private EditText password;
    @ViewInject(R.id.tv_login)
    private TextView login;
    private UpdatePop updatePop;
    /**
     * Static, so every Login instance shares the latest fix. Until onLocation replaces it, login
     * sends whatever values a freshly built BDLocation reports.
     */
    public static BDLocation myPosition=new BDLocation();
    /**
     * Request codes for setParameters; only LOGIN has a case there.
     */
    private final int VERSION = 1;
    private final int LOGIN = 2;
    private final int AREA = 3;
    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(context,mQueue);
    }
    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    @Override
    public boolean whetherInitLocation() {
        return true;
    }
    @Override
    public boolean whetherBackEffect() {
        return false;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected void initView() {
        Drawable d_account = getResources().getDrawable(R.mipmap.icon_account);
        // setCompoundDrawables draws a drawable using the bounds already set on it, unlike the
        // intrinsic-bounds variant. Without these 60×60 px bounds the icon would have no size.
        d_account.setBounds(0, 0, 60, 60);
        account.setCompoundDrawables(null, null, d_account, null);

        Drawable d_password = getResources().getDrawable(R.mipmap.icon_password);
        d_password.setBounds(0, 0, 60, 60);
        password.setCompoundDrawables(null, null, d_password, null);
        checkSelfPermission();
        // When the caller passes isFinish=true, any open MainPage is closed through ScreenManager,
        // so back cannot return to it.
        boolean isFinish=getIntent().getBooleanExtra("isFinish",false);
        if (isFinish){
            screenManager.finishActivity(MainPage.class);
        }
        // The account is filled here and again in initData on every onStart, so it shows the saved
        // USER_ACCOUNT after returning to this screen.
        account.setText(SharePrefUtil.getString(context,"USER_ACCOUNT",""));

    }

    @Override
    protected void initData() {
        super.initData();
        String mobile=SharePrefUtil.getString(context,"USER_ACCOUNT","");
        account.setText(mobile);
    }

    @Override
    public void showMessage(String message) {
        CommonUtil.showToast(this, message);
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {
        startActivityToMain();
    }

    /**
     * Reads INDUSTRY and the FOLLIOW flag from shared preferences. An empty id, an id of "0" or a
     * flag of 0 sends the user to RegisterTip. Any exception, such as a malformed entry in
     * getIndustryId, also routes there rather than to MainPage.
     */
    @Override
    public void login() {

        try {
            String INDUSTRY = SharePrefUtil.getString(context, "INDUSTRY", "");
            String id = getIndustryId(INDUSTRY);
            int is_follow = SharePrefUtil.getInt(context, "FOLLIOW", 0);
            if (!TextUtils.isEmpty(id) && !id.equals("0") && is_follow != 0) {
                startActivityToMain();
            } else {
                startActivityToFocused();
            }

        } catch (Exception e) {
            startActivityToFocused();
        }
    }

    /**
     * INDUSTRY holds "account,id" entries joined by "|". For "u1,5|u2,0" with account "u2", the
     * second entry matches "u2," and the result is "0". The loop does not stop at the first match,
     * so a later duplicate entry wins. An entry like "u2," splits to a single element, so
     * details[1] throws and the caller catches it.
     */
    private String getIndustryId(String industry) {
        String ind_id = "";
        // A string without "|" is treated as a single entry.
        if (industry.contains("|")) {
            String[] infos = industry.split("\\|");
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].startsWith(account.getText().toString() + ",")) {
                    String[] details = infos[i].split(",");
                    ind_id = details[1];
                }
            }

        } else {
            if (industry.startsWith(account.getText().toString() + ",")) {
                String[] details = industry.split(",");
                ind_id = details[1];
            }
        }

        return ind_id;
    }

    @Override
    public void versionUpgrade() {
    }

    @Override
    public void fileDownSuccess(ResponseInfo<File> responseInfo) {
        updatePop.setTitleText("下载完成\n请重新启动爱工作");
        updatePop.download_complete();
        File file=responseInfo.result; //result就是返回的File对象
        installAPK(file);
        screenManager.finishActivity();
    }

    @Override
    public void fileDownStart() {
        // The screen is kept on through the account view while the download runs, and the failure
        // handler turns this off again.
        account.setKeepScreenOn(true);
        updatePop.setTitleText("正在下载请不要关机\n以免无法完成");
    }

    @Override
    public void fileDownOnLoading(int present) {
        updatePop.setProgress(present);
    }

    @Override
    public void fileDownFailure() {
        account.setKeepScreenOn(false);
        updatePop.setTitleText("下载失败\n请关闭应用重新尝试");
        updatePop.download_complete();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // close is called only while the popup is showing, so a hide without an earlier show is
        // harmless.
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }


    @Override
    @OnClick({R.id.tv_login, R.id.tv_register})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                startActivityToRegiter();
                break;

            case R.id.tv_login:
                // The request parameters go to the presenter before Login is called, so they are
                // in place when the login request starts.
                setParameters(LOGIN);
                presenter.Login(account.getText().toString(), password.getText().toString());
                break;
        }
    }
    private void startActivityToRegiter() {
        startActivity(new Intent(context, Register.class));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    private void startActivityToMain() {
        startActivity(new Intent(context, MainPage.class));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    private void startActivityToFocused() {
        startActivity(new Intent(context, RegisterTip.class));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    /**
     * Only the LOGIN code builds and sends a map; any other code leaves it unused.
     */
    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case LOGIN:
                // The "" + prefix turns every value into a String, and the coordinates become
                // decimal text. Empty or null province and city values are stored as "".
                map.put("member_code", "" + account.getText().toString());
                map.put("pwd", "" + password.getText().toString());
                map.put("appgrade", "" + Utils.getVersionName(context));
                map.put("client", "android");
                map.put("appLat", ""+myPosition.getLatitude());
                map.put("appLng", ""+myPosition.getLongitude());
                map.put("appProvince", TextUtils.isEmpty(myPosition.getProvince())?"":myPosition.getProvince());
                map.put("appCity", TextUtils.isEmpty(myPosition.getCity())?"":myPosition.getCity());

                presenter.setParameters(Settings.login,
                        UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG",Settings.login);
                break;
        }
    }
    /**
     * An ACTION_VIEW intent with the package-archive MIME type hands the file to the system
     * installer. NEW_TASK is set because the intent starts from a plain context reference.
     */
    private void installAPK(File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(i);
    }
    /**
     * Only runs when external storage is mounted. Any earlier GroundService.apk is deleted first,
     * so the new download starts from an empty file path.
     */
    private void downLoadAndinstallAPK(String app_path) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String dowloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GroundService.apk";
            File updateFile = new File(dowloadDir);
            if (updateFile.exists()) {
                updateFile.delete();
            }
            presenter.setFileParameters(app_path,dowloadDir);
            presenter.LoadFile();
        }
    }

    @Override
    public void onLocation(BDLocation user_Coordinates) {
        // Overwrites the shared static position, so the next login request sends these coordinates
        // and region names.
        myPosition=user_Coordinates;
        DebugLog.e("TAG",user_Coordinates.getLatitude()+"|"+user_Coordinates.getLongitude());
    }
}
