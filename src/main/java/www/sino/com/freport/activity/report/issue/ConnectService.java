/*
 * Shows a contact-customer-service form and submits what the user typed. The phone field is
 * prefilled from the stored account, and two image toggles record the contact's sex. Tapping
 * submit first builds a parameter map from every field and hands it to the presenter, then asks
 * the presenter to send it. The presenter reports back through the view callbacks: loading, toast
 * messages, and submit(), which closes the screen with a fade.
 */
package www.sino.com.freport.activity.report.issue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.presenter.report.issue.ConnectSevicePresenter;
import www.sino.com.freport.pview.report.issue.ConnectServiceView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

@ContentView(R.layout.activity_connectservice)
public class ConnectService extends BaseMvpActivity<ConnectServiceView, ConnectSevicePresenter>implements ConnectServiceView {

    @ViewInject(R.id.ed_description)
    private EditText ed_description;//说明
    @ViewInject(R.id.ed_connect)
    private EditText ed_connect;//联系人
    @ViewInject(R.id.img_approve)
    private ImageView approve;
    @ViewInject(R.id.img_approvenot)
    private ImageView approvenot;//先生 和 女士
    @ViewInject(R.id.ed_connectphone)
    private EditText ed_connectphone;//联系电话
    @ViewInject(R.id.ed_connectwx)
    private EditText ed_connectwx;//联系人微信
    @ViewInject(R.id.ed_connectmail)
    private EditText ed_connectmail;//联系人邮箱
    @ViewInject(R.id.ed_connectqq)
    private EditText ed_connectqq;//联系人QQ
    /**
     * Stays false until a toggle is tapped, so an untouched form submits contact_sex as 2.
     */
    private boolean isMale;

    @Override
    public ConnectSevicePresenter initPresenter() {
        // The presenter is built with the base activity's context and request queue, which it uses
        // for the network call.
        return new ConnectSevicePresenter(context,mQueue);
    }

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return true;
    }

    @Override
    public int initTitleMode() {
        return TITLE_MODE_THREE;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        title.setText("联系客服");
        String mobile=SharePrefUtil.getString(context, "USER_ACCOUNT","");
        ed_connectphone.setText(mobile);
    }

    @Override
    protected void initView() {
    }

    /**
     * Only the three view ids bound here reach this switch; other clicks are handled by
     * super.onClick.
     */
    @Override
    @OnClick({R.id.tv_issue,R.id.img_approve,R.id.img_approvenot})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_approve://先生
                setMale(true);
                break;
            case R.id.img_approvenot://女士
                setMale(false);
                break;
            case R.id.tv_issue://提交
                // The parameters must be handed to the presenter before submit(), because submit()
                // sends whatever was last set.
                setParameters();
                presenter.submit();
                break;
        }

    }

    /**
     * Keeps the flag and the two icons in step: the chosen option gets fr_select2 and the other
     * gets fr_unselect2.
     */
    private void setMale(boolean male){
        isMale=male;
        if (male){
            approve.setImageResource(R.mipmap.fr_select2);
            approvenot.setImageResource(R.mipmap.fr_unselect2);
        }else {
            approve.setImageResource(R.mipmap.fr_unselect2);
            approvenot.setImageResource(R.mipmap.fr_select2);
        }
    }

    private void finishthis(){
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
    public void submit() {
        // Called when the presenter finishes a submission; the only reaction is to close this
        // screen.
        finishthis();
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
    public void showMessage(String message) {
        CommonUtil.showToast(context,message);
    }

    /**
     * Reads every field as it is at tap time, so empty fields are sent as empty strings. The map
     * also carries the stored KEY preference. contact_sex is encoded as 1 for male and 2
     * otherwise, so isMale true gives "1". UserInfoParametersSetUtils then processes the map
     * before it is stored in the presenter with the connectService endpoint.
     */
    private void setParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("key", SharePrefUtil.getString(context,"KEY",""));
        map.put("needs_desc",ed_description.getText().toString());
        map.put("contact_name", ed_connect.getText().toString());
        map.put("contact_sex",(isMale?1:2)+"");
        map.put("contact_phone",ed_connectphone.getText().toString());
        map.put("contact_wechat",ed_connectwx.getText().toString());
        map.put("contact_email",ed_connectmail.getText().toString());
        map.put("contact_qq",ed_connectqq.getText().toString());
        presenter.setParameters(Settings.connectService, UserInfoParametersSetUtils.setUserInfoParameter(map));
    }
}
