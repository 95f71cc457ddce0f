/*
 * Startup screen that, half a second after its data setup, runs a version check and, when
 * permission is already held, a user-info report, then either offers an update or routes onward.
 * The presenter answers through versionUpgrade, which shows the update popup, or through nextPage
 * and noNet, which route after one second via MyHandler. Confirming the popup downloads the
 * package to external storage, and the fileDown callbacks drive the popup's progress and titles. A
 * finished download is installed only if its package name and signatures match the running app.
 * Routing reads the static account, industry and follow values that initView loads from shared
 * preferences.
 */
package www.sino.com.freport.activity.main_before;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.MainPage;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.callback.PopBackCallback;
import www.sino.com.freport.mcustom.popwindow.UpdatePop;
import www.sino.com.freport.presenter.main_before.WelcomePresenter;
import www.sino.com.freport.pview.main_before.WelcomeView;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

@ContentView(R.layout.activity_welcome)
public class Welcome extends BaseMvpActivity<WelcomeView, WelcomePresenter> implements WelcomeView {

    /**
     * Request ids for setParameters: VERSION picks the package-version endpoint, UPSET_USER_INFO
     * the app-start report.
     */
    private final int VERSION = 1, UPSET_USER_INFO = 2;
    @ViewInject(R.id.main)
    private LinearLayout main;
    /**
     * Fixed name under the external storage root; any existing copy is deleted before each
     * download.
     */
    private static final String saveFileName = "FReport.apk";
    /**
     * Holds the activity only weakly, so a pending one-second routing message does not keep a
     * destroyed screen alive; onDestroy also clears its queue.
     */
    private MyHandler myHandler = new MyHandler(this);
    private UpdatePop updatePop;
    private Context context;
    /**
     * Static so the static MyHandler can read them without an activity reference.
     */
    private static String account = "";
    private static int ind_id = 0, is_follow = 0;

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return false;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The utility must get a context before getInfo collects the user info.
        UserInfoParametersSetUtils.context = getApplicationContext();
        UserInfoParametersSetUtils.getInfo();
        // The popup's confirm callback reads apkUrl, which versionUpgrade sets just before showing
        // the popup.
        updatePop = new UpdatePop(this, getResources().getString(R.string.upload_tip), new PopBackCallback() {
            @Override
            public void sure() {
                DebugLog.e("tag", apkUrl);
                downLoadAndinstallAPK(apkUrl);
            }
        });
        context = this;
        // Missing preferences fall back to "" and 0, and either of those sends the user to Login.
        account = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
        ind_id = (int) SharePrefUtil.getLong(context, "INDUSTRY_ID", 0);
        is_follow = SharePrefUtil.getInt(context, "FOLLIOW", 0);
    }

    @Override
    protected void initData() {
        super.initData();
        // The version check always runs, but the user-info report only when checkSelfPermission
        // passes. Each setParameters call loads the endpoint and map into the presenter before its
        // matching request is issued.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkSelfPermission()) {
                    setParameters(UPSET_USER_INFO);
                    presenter.UpsetUserInfo();
                }
                setParameters(VERSION);
                presenter.Vrsion();

            }
        }, 500);
    }

    @Override
    public WelcomePresenter initPresenter() {
        return new WelcomePresenter(context, mQueue);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void noNet() {
        // No network routes exactly like nextPage, so startup is not blocked by a failed version
        // check.
        myHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void timeOut() {


    }

    @Override
    public void close() {

    }

    /**
     * The version request sends an empty map, while the start report has its map filled by
     * UserInfoParametersSetUtils.
     */
    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case VERSION:
                presenter.setParameters(Settings.APKURL, map);
                DebugLog.e("TAG", Settings.APKURL);
                break;
            case UPSET_USER_INFO:
                presenter.setParameters(Settings.appStart, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.appStart + "\n" + map.toString());
                break;
        }
    }

    private String apkUrl;

    @Override
    public void versionUpgrade(String downpath) {
        apkUrl = downpath;
        updatePop.show();

    }

    @Override
    public void nextPage() {
            myHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void fileDownSuccess(ResponseInfo<File> responseInfo) {
        File apk = responseInfo.result;
        // A missing file, or one failing the signature check, is deleted if present and reported
        // through the same failure UI as a network error.
        if (apk == null || !isSignedLikeThisApp(apk)) {
            if (apk != null) {
                apk.delete();
            }
            fileDownFailure();
            return;
        }
        // The popup shows completion before the system installer is launched, and this screen then
        // closes.
        updatePop.setTitleText("下载完成\n请重新启动爱工作");
        updatePop.download_complete();
        installAPK(apk);
        finish();
    }

    /**
     * Reads the archive's signatures and returns false if it cannot be parsed, is unsigned, or
     * declares another package name. Otherwise it compares the signature arrays element by element
     * with those of the installed package. A missing installed package also yields false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void fileDownStart() {
        // Keeps the screen awake while the download runs.
        main.setKeepScreenOn(true);
        updatePop.setTitleText("正在下载请不要关机\n以免无法完成");
    }

    @Override
    public void fileDownOnLoading(int bl) {
        updatePop.setProgress(bl);
    }

    @Override
    public void fileDownFailure() {
        // Undoes both keep-awake settings: the view flag from fileDownStart and the window flag
        // from initView.
        main.setKeepScreenOn(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updatePop.setTitleText("下载失败\n请关闭应用重新尝试");
        updatePop.download_complete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending routing message so the handler cannot start another screen after this
        // one is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        if (updatePop.isShowing()) {
            updatePop.close();
            updatePop = null;
        }
    }


    /**
     * Routes to Login when the account is empty or the industry or follow value is 0, and to
     * MainPage otherwise. For example, account "abc", ind_id 5 and is_follow 0 go to Login. Both
     * branches finish Welcome.
     */
    private static class MyHandler extends Handler {
        WeakReference<Welcome> mActivity;

        MyHandler(Welcome activity) {
            mActivity = new WeakReference<Welcome>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (TextUtils.isEmpty(account) || ind_id == 0 || is_follow == 0) {
                Welcome theActivity = mActivity.get();
                Intent intent = new Intent(theActivity, Login.class);
                theActivity.startActivity(intent);
                theActivity.finish();
            } else {
                Welcome theActivity = mActivity.get();
                Intent intent = new Intent(theActivity, MainPage.class);
                theActivity.startActivity(intent);
                theActivity.finish();
            }
        }
    }

    // 安装apk
    private void installAPK(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starts the package installer in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);

    }

    /**
     * Downloads only when external storage is mounted. Otherwise nothing is requested and the
     * popup stays as it is.
     */
    private void downLoadAndinstallAPK(String app_path) {
        String sdpath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ saveFileName;
            File updateFile=new File(sdpath);
            if (updateFile.exists()) {
                updateFile.delete();
            }
            presenter.setFileParameters(app_path,sdpath);
            presenter.LoadFile();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Only request code 0 is handled. A first grant repeats the user-info report that
                // initData skipped, in the same order: load the info, set parameters, send.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkSelfPermission()) {
                        UserInfoParametersSetUtils.context = getApplicationContext();
                        UserInfoParametersSetUtils.getInfo();
                        setParameters(UPSET_USER_INFO);
                        presenter.UpsetUserInfo();
                    }
                }
            }
        }
    }
}
