/*
 * Collects free-text feedback and sends it with the saved user key. Tapping submit builds the
 * parameters, hands them to the presenter together with the feedback endpoint, and calls submit;
 * the presenter's submit callback closes the screen with a fade.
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
import www.sino.com.freport.presenter.me.FeedbackPresenter;
import www.sino.com.freport.pview.me.FeedbackView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

/**
 * Desc  :意见反馈界面
 */
@ContentView(R.layout.activity_feedbackme)
public class FeedbackMe extends BaseMvpActivity<FeedbackView, FeedbackPresenter> implements FeedbackView {

    @ViewInject(R.id.ed_description)
    private EditText ed_description;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;

    @Override
    public FeedbackPresenter initPresenter() {
        return new FeedbackPresenter(context, mQueue);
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
        title.setText("意见反馈");
    }

    @Override
    protected void initView() {

    }

    @Override
    @OnClick({R.id.tv_submit})
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_submit:
                // Parameters have to reach the presenter before submit; empty text is sent
                // unchanged.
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
     * Finishes with a fade when the presenter calls back.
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
        CommonUtil.showToast(context, msg);
    }

    /**
     * KEY defaults to an empty string when none is saved, and the feedback text is sent exactly as
     * typed.
     */
    private void setParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        map.put("suggest_content", ed_description.getText().toString());
        presenter.setParameters(Settings.feedbackMe, UserInfoParametersSetUtils.setUserInfoParameter(map));

    }
}
