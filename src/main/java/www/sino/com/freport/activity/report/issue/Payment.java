/*
 * Shown once an order has been placed: it takes the order id from the launching intent and
 * collects an email address and an ed_wx contact value. Tapping finish copies the order id and
 * both fields into the PaymentPresenter's parameters and then asks it to submit. The presenter
 * reports back through the PaymentView callbacks, and submit() moves on to MyOrder. The screen
 * also clears the shared IssueConfiguration.IsActive flag and hides the back arrow.
 */
package www.sino.com.freport.activity.report.issue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.activity.me.MyOrder;
import www.sino.com.freport.callback.PopBackCallback;
import www.sino.com.freport.mcustom.popwindow.SurePop;
import www.sino.com.freport.presenter.report.issue.PaymentPresenter;
import www.sino.com.freport.pview.report.issue.PaymentView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.IssueConfiguration;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

@ContentView(R.layout.activity_payment)
public class Payment extends BaseMvpActivity<PaymentView,PaymentPresenter> implements PaymentView{

    @ViewInject(R.id.main)
    private LinearLayout main;

    @ViewInject(R.id.tv_id)
    private TextView tv_id;

    @ViewInject(R.id.ed_mail)
    private EditText ed_mail;

    @ViewInject(R.id.ed_wx)
    private EditText ed_wx;

    @ViewInject(R.id.tv_finish)
    private TextView tv_finish;

    /**
     * Starts empty and is replaced in initTitle; getStringExtra returns null when the launching
     * intent has no "id" extra, so the later order_id can be null.
     */
    private String id = "";

    private SurePop surePop;
    @Override
    public PaymentPresenter initPresenter() {
        return new PaymentPresenter(context,mQueue);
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
        // INVISIBLE rather than GONE, so the title bar keeps its layout while the back arrow
        // cannot be tapped.
        back.setVisibility(View.INVISIBLE);
        title.setText("订单提交成功");

        // setParameters reads this value, so the id must be taken here before any click can
        // arrive.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initView() {
        // Static flag shared through IssueConfiguration; any other screen reading it sees false
        // once this screen is built.
        IssueConfiguration.IsActive = false;
        // The popup is created 500 ms later on the UI thread through the root view's queue, not
        // during initView; its sure() callback is empty, so confirming does nothing further.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                surePop = new SurePop((Activity)context, getResources().getString(R.string.issue_tip), new PopBackCallback() {
                    @Override
                    public void sure() {


                    }
                });
            }
        },500);
    }

    @Override
    @OnClick({R.id.tv_finish})
    public void onClick(View v){
        super.onClick(v);
        switch(v.getId()){
            case R.id.tv_finish:
                // Parameters go to the presenter first so that submit() uses the text the fields
                // hold at the moment of the tap.
                setParameters();
                presenter.submit();
                break;
        }
    }

    /**
     * No-network, timeout and close callbacks are left empty, so those outcomes change nothing on
     * this screen.
     */
    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void close() {

    }

    /**
     * Opens MyOrder and finishes this screen so back does not return here; the fade transition is
     * applied to this switch.
     */
    @Override
    public void submit() {
        startActivity(new Intent(this, MyOrder.class));
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    public void showLoading() {
        // awaitPop is inherited from the base activity.
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context,msg);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Endpoint is Settings.payment; key comes from shared preferences and defaults to "" when
     * unset, and both fields are sent as typed, even when empty.
     */
    private void setParameters(){
        Map<String,String> map = new HashMap<>();
        map.put("key", SharePrefUtil.getString(context,"KEY",""));
        map.put("order_id",id);
        map.put("receive_email",ed_mail.getText().toString());
        map.put("receive_wet",ed_wx.getText().toString());
        // The map passes through setUserInfoParameter before the presenter receives it.
        presenter.setParameters(Settings.payment, UserInfoParametersSetUtils.setUserInfoParameter(map));
    }
}
