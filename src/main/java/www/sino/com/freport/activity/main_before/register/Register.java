/*
 * Registration screen: the user enters an account, asks for an SMS verification code, then submits
 * account, password, code and invitation code together with the device's latest reported location.
 * Each button first builds a parameter map in setParameters and hands it to the presenter, then
 * calls the matching presenter method, so the two calls must stay in that order. The presenter
 * answers through the RegisterView callbacks: register() moves on to RegisterTip and
 * verificationFail() ends the resend countdown. Location fixes arrive through onLocation and are
 * kept in the static myPosition, which the register request reads.
 */
package www.sino.com.freport.activity.main_before.register;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.activity.main_before.Login;
import www.sino.com.freport.callback.OnLocationCallback;
import www.sino.com.freport.presenter.main_before.register.RegisterPresenter;
import www.sino.com.freport.pview.main_before.register.RegisterView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.TimeCountUtil;
import www.sino.com.freport.utils.toolutils.Utils;

/**
 * @desc 注册
 */
@ContentView(R.layout.activity_register)
public class Register extends BaseMvpActivity<RegisterView, RegisterPresenter> implements RegisterView, OnLocationCallback {

    /**
     * Static and preset to an empty BDLocation, so if no fix has arrived before registering, the
     * request carries whatever an empty BDLocation holds; being public static, it outlives this
     * activity.
     */
    public static  BDLocation myPosition = new BDLocation();//用户的位置数据
    @ViewInject(R.id.ed_account)
    private EditText account;
    @ViewInject(R.id.ed_verification)
    private EditText verification;
    @ViewInject(R.id.ed_password)
    private EditText password;
    @ViewInject(R.id.ed_invitation)
    private EditText invitation;
    @ViewInject(R.id.tv_register)
    private TextView register;
    @ViewInject(R.id.tv_login)
    private TextView login;
    @ViewInject(R.id.btn_verification)
    private Button btn_verification;
    /**
     * A new countdown is built on each code request and kept here so verificationFail can end the
     * one that is running.
     */
    private TimeCountUtil timeCountUtil;

    /**
     * Request selectors for setParameters.
     */
    private final int VERIFICATION = 1;
    private final int REGISTER = 2;

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter(context, mQueue);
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
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initView() {
        checkSelfPermission();

        /*输入栏图标的设置*/
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_account);
        // setCompoundDrawables needs bounds already set on the drawable, so each icon is given a
        // fixed 60 by 60 pixel box before being placed at the right end of its field.
        drawable.setBounds(0, 0, 60, 60);
        account.setCompoundDrawables(null, null, drawable, null);

        Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_password);
        drawable2.setBounds(0, 0, 60, 60);
        password.setCompoundDrawables(null, null, drawable2, null);
    }

    @Override
    @OnClick({R.id.tv_register, R.id.tv_login, R.id.btn_verification})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register://注册
                // Parameters are stored first because the following presenter call sends what
                // setParameters handed over; the password is also passed to the presenter again on
                // its own.
                setParameters(REGISTER);
                presenter.register(password.getText().toString());
                break;
            case R.id.tv_login://登录
                startActivityToLogin();
                break;
            case R.id.btn_verification://验证码
                // 60000 ms counted in 1000 ms steps gives sixty one-second ticks shown on the code
                // button, started before the request goes out.
                timeCountUtil = new TimeCountUtil(this, 60000, 1000, btn_verification);//构造倒计时对象
                timeCountUtil.start();
                setParameters(VERIFICATION);
                presenter.verification();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocation(BDLocation user_Coordinates) {
        // Each fix replaces the previous one, so only the latest position is sent at registration.
        myPosition = user_Coordinates;
        DebugLog.e("TAG", user_Coordinates.getLatitude() + "|" + user_Coordinates.getLongitude());
    }

    private void startActivityToLogin() {
        Intent intent = new Intent(context, Login.class);
        startActivity(intent);
        // Finishing removes the registration form from the back stack; the fade transition is set
        // after starting the next activity.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void startActivityToRegiter() {
        Intent intent = new Intent(context, RegisterTip.class);
        // The entered account is passed on to RegisterTip, which stores it.
        intent.putExtra("account", account.getText().toString());
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void noNet() {
    }

    @Override
    public void timeOut() {
    }

    @Override
    public void close() {
    }

    @Override
    public void register() {
        startActivityToRegiter();
    }

    @Override
    public void verificationFail() {//此方法用于防止验证码的倒计时失败后无法再次点击的问题
        // Null if the code button was never pressed in this activity.
        if (timeCountUtil != null) {
            timeCountUtil.onFinish();
        }
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case VERIFICATION:
                // The code request sends only the account and the fixed ident value "1".
                map.put("member_code", account.getText().toString());
                map.put("ident", "1");
                presenter.setParameters(Settings.sendsms, map);
                break;
            case REGISTER:
                map.put("member_code", account.getText().toString());
                map.put("pwd", password.getText().toString());
                map.put("vcode", verification.getText().toString());
                map.put("appgrade", Utils.getVersionName(context));
                map.put("client", "android");
                // Coordinates become strings by concatenation, e.g. 31.2 gives "31.2"; an empty or
                // null province or city becomes "" so no null value enters the map.
                map.put("appLat", "" + myPosition.getLatitude());
                map.put("appLng", "" + myPosition.getLongitude());
                map.put("appProvince", TextUtils.isEmpty(myPosition.getProvince()) ? "" : myPosition.getProvince());
                map.put("appCity", TextUtils.isEmpty(myPosition.getCity()) ? "" : myPosition.getCity());
                map.put("invite_code", invitation.getText().toString());
                // The presenter receives what UserInfoParametersSetUtils returns for this map, not
                // the map itself.
                presenter.setParameters(Settings.register, UserInfoParametersSetUtils.setUserInfoParameter(map));
                // 日志中不输出密码
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("pwd");
                DebugLog.e("tag", Settings.register + "\n" + logMap.toString());
                break;
        }
    }
}
