/*
 * Lets the user send a message to customer service about one order. The order code and status come
 * from the launching intent's "code" and "status" extras. The submit button sends the typed
 * description together with the order's "id" extra and the saved key. The presenter's submit
 * callback then closes the screen.
 */
package www.sino.com.freport.activity.me;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.presenter.me.ConnectMePresenter;
import www.sino.com.freport.pview.me.ConnectMeView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

/**
 * Desc  :联系客服
 */
@ContentView(R.layout.activity_connectme)
public class ConnectMe extends BaseMvpActivity<ConnectMeView, ConnectMePresenter> implements ConnectMeView {

    @ViewInject(R.id.tv_id)
    private TextView tv_id;
    @ViewInject(R.id.tv_order_status)
    private TextView tv_order_status;
    @ViewInject(R.id.ed_description)
    private EditText ed_description;

    @Override
    public ConnectMePresenter initPresenter() {
        return new ConnectMePresenter(context,mQueue);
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
        // Extras are read directly, so a missing "code" shows as the text null after the label.
        tv_id.setText("订单号 :" + getIntent().getStringExtra("code"));
        tv_order_status.setText(getIntent().getStringExtra("status"));
    }

    @Override
    protected void initView() {

    }

    @Override
    @OnClick({R.id.tv_submit})
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.tv_submit:
                // Parameters reach the presenter first, then submit is called. The description is
                // sent exactly as typed, including when it is empty.
                setParameters();
                presenter.submit();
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

    /**
     * Closes with a fade when the presenter calls back.
     */
    @Override
    public void submit() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
        CommonUtil.showToast(context,msg);
    }

    /**
     * order_id uses the "id" extra, which is separate from the "code" extra shown on screen. The
     * key defaults to an empty string when none is saved.
     */
    private void setParameters(){
        Map<String , String> map = new HashMap<>();
        map.put("key" , SharePrefUtil.getString(context , "KEY", ""));
        map.put("needs_desc" , ed_description.getText().toString());
        map.put("order_id" , getIntent().getStringExtra("id"));
        presenter.setParameters(Settings.connectMe , UserInfoParametersSetUtils.setUserInfoParameter(map));
        DebugLog.e("TAG" , Settings.connectMe);
    }
}
