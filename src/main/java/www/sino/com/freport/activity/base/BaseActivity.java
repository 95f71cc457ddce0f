/*
 * Base for the app's activities. onCreate tints the status bar, injects views, creates a Volley
 * queue and a waiting popup for this activity, and registers with ScreenManager. It then asks the
 * subclass for a title mode, builds its views and title bar, and starts location updates if asked
 * to. initData runs on every onStart, so data can reload each time the screen becomes visible.
 * Location results reach the subclass only if it implements OnLocationCallback; onDestroy stops
 * location and the queue and unregisters, so subclasses overriding these lifecycle methods must
 * call super.
 */
package www.sino.com.freport.activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.callback.OnLocationCallback;
import www.sino.com.freport.mcustom.popwindow.AwaitPop;
import www.sino.com.freport.utils.toolutils.ScreenManager;

/**
 * 添加Activity基类注意请调用super方法
 */

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Values returned by initTitleMode. For every mode but TITLE_MODE_NULL, initTitle binds title
     * and back, adding function2 for TTI or function for THREE; any other value is handled like
     * ITT.
     */
    public static final int TITLE_MODE_NULL = 0;// 没有Title
    public static final int TITLE_MODE_ITT = 1;//标题+返回
    public static final int TITLE_MODE_TTI = 2;//返回+标题+分享(function2)
    public static final int TITLE_MODE_THREE = 3;//返回+标题+菜单(function)

    // 需要运行时申请的权限：设备信息、定位、存储
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected RequestQueue mQueue;
    protected Context context;
    protected ScreenManager screenManager;

    public AwaitPop awaitPop;
    protected TextView title; //标题
    protected ImageView back; //返回
    protected TextView function; //菜单
    protected TextView function2; //分享
    protected OnLocationCallback onLocation; //定位回调

    private int CURRENT_MODE = TITLE_MODE_ITT;
    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
        // set for the color to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.btn_color_blue10));
        }

        context = this;
        ViewUtils.inject(this);

        mQueue = Volley.newRequestQueue(context);
        screenManager = ScreenManager.getScreenManager();
        screenManager.addActivity(this);

        awaitPop = new AwaitPop(this, getResources().getString(R.string.progress_dialog));
        if (this instanceof OnLocationCallback) {
            onLocation = (OnLocationCallback) this;
        }
        // Order matters here. The mode is read before initView, and initTitle runs after it, so
        // the layout holding the title bar ids must be in place by the end of initView. When the
        // mode is not NULL that layout must contain R.id.back, or setting its listener fails.
        CURRENT_MODE = initTitleMode();
        initView();
        initTitle();
        if (whetherInitLocation()) {
            initLocation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initData();
    }

    protected void initTitle() {
        if (CURRENT_MODE == TITLE_MODE_NULL) {
            return;
        }
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        if (CURRENT_MODE == TITLE_MODE_TTI) {
            function2 = (TextView) findViewById(R.id.function2);
        } else if (CURRENT_MODE == TITLE_MODE_THREE) {
            function = (TextView) findViewById(R.id.function);
        }
    }

    protected void initData() {

    }

    /**
     * 百度定位，每次定位结果交给onLocation
     */
    private void initLocation() {
        // Kept in a field so onDestroy can stop it; the field stays null when whetherInitLocation
        // returns false.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Subclasses that do not implement OnLocationCallback leave onLocation null, so
                // their location results are dropped here.
                if (onLocation != null) {
                    onLocation.onLocation(bdLocation);
                }
            }
        });
        mLocationClient.start();
    }

    /**
     * 申请未授予的运行时权限（请求码0）
     *
     * @return 是否已全部授予
     */
    protected boolean checkSelfPermission() {
        // Collects only the permissions not yet granted. For example, if only
        // WRITE_EXTERNAL_STORAGE is missing, a one-element array is requested and false is
        // returned. The user's answer arrives later through onRequestPermissionsResult with
        // request code 0, not through this return value.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 0);
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here, so subclasses that override onClick should call
        // super to keep it. The transition override follows finish so that it applies to this
        // closing animation.
        if (v.getId() == R.id.back) {
            finish();
            if (whetherBackEffect()) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    public abstract boolean whetherInitLocation();

    public abstract boolean whetherBackEffect();

    public abstract int initTitleMode();

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        // Null when whetherInitLocation returned false.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mQueue.stop();
        screenManager.finishActivity(this);
        super.onDestroy();
    }
}
