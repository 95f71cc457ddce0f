/*
 * Confirmation screen shown after registration: it stores the account passed in by Register, shows
 * a fixed title without a back button, and sends the user on to Industry. initTitle saves the
 * account into UserRegisterInfoSetUtils while initData calls its release(), so what stays stored
 * depends on the order in which the base activity calls these two.
 */
package www.sino.com.freport.activity.main_before.register;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import www.sino.com.freport.R;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.presenter.main_before.register.RegisterTipPresenter;
import www.sino.com.freport.pview.main_before.register.RegisterTipView;
import www.sino.com.freport.utils.UserRegisterInfoSetUtils;

/**
 * @desc 注册成功
 */
@ContentView(R.layout.activity_register_tip)
public class RegisterTip extends BaseMvpActivity<RegisterTipView, RegisterTipPresenter> implements RegisterTipView {

    @ViewInject(R.id.btn_sure)
    private Button sure;

    @Override
    public RegisterTipPresenter initPresenter() {
        return new RegisterTipPresenter(context, mQueue);
    }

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
        return TITLE_MODE_THREE;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Reads the extra put by Register; it is null if the activity was started without it.
        UserRegisterInfoSetUtils.setAccount(getIntent().getStringExtra("account"));
        title.setText("信息匹配");
        // The title's back button is hidden, leaving the confirm button as the on-screen way
        // forward.
        back.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        super.initData();
        UserRegisterInfoSetUtils.release();
    }

    @Override
    @OnClick(R.id.btn_sure)
    public void onClick(View v) {
        // Base click handling runs before this screen's own switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure://确定
                Intent intent = new Intent(this, Industry.class);
                // Industry is started with needLogin set to true, and this screen is finished so
                // Back does not return to it.
                intent.putExtra("needLogin", true);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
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
    public void ad() {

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
}
