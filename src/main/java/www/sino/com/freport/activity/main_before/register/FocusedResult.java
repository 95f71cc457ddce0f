/*
 * Last step of the follow-up registration. It turns the selections that earlier screens left in
 * UserRegisterInfoSetUtils into request parameters, asks the presenter for a result and shows the
 * returned count. After 500 ms, setParameters builds the map and getResult sends it; notifyData
 * then receives the count as an int and saves a flag in shared preferences. Each selection is
 * joined into a "||"-separated string and added to the map only when it is non-empty. onDestroy
 * calls UserRegisterInfoSetUtils.release once this screen goes away.
 */
package www.sino.com.freport.activity.main_before.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.presenter.main_before.register.FocusedResultPresenter;
import www.sino.com.freport.pview.main_before.register.FocusedResultView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserRegisterInfoSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

@ContentView(R.layout.activity_focused_result)
public class FocusedResult extends BaseMvpActivity<FocusedResultView, FocusedResultPresenter> implements FocusedResultView {
    /**
     * Request code that selects the only case in setParameters.
     */
    private final int GETDATA = 2;

    @ViewInject(R.id.tv_result)
    private TextView tv_result;
    @ViewInject(R.id.btn_upgrade)
    private Button btn_upgrade;
    @ViewInject(R.id.btn_next)
    private Button btn_next;

    @Override
    public FocusedResultPresenter initPresenter() {
        return new FocusedResultPresenter(context, mQueue);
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
        title.setText("信息匹配");
        back.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        // Both buttons stay disabled until hideLoading, so the user cannot move on before the
        // result request ends.
        btn_next.setEnabled(false);
        btn_upgrade.setEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // The request is posted 500 ms later on the result text view. setParameters runs before
        // getResult so the presenter has the URL and the map first.
        tv_result.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getResult();
            }
        }, 500);
    }

    @OnClick({R.id.btn_upgrade, R.id.btn_next})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                startActivity(new Intent(this, CorporationInfo.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            // Upgrade opens the same next screen as next and finishes with the same fade.
            case R.id.btn_upgrade:
                startActivity(new Intent(this, CorporationInfo.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    /**
     * Left empty, so the back key does nothing here; the title back button is hidden too.
     */
    @Override
    public void onBackPressed() {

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
    public void notifyData(Object data, Object... params) {
        // Saves 1 under "FOLLIOW" in shared preferences once a result arrives.
        SharePrefUtil.saveInt(context, "FOLLIOW", 1);
        // data must be an Integer, since the cast unboxes it and throws for anything else. A
        // result of 25 is shown as "25  家".
        tv_result.setText((int) data + "  家");
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
        btn_next.setEnabled(true);
        btn_upgrade.setEnabled(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release runs after super.onDestroy, when this screen no longer reads the stored
        // selections.
        UserRegisterInfoSetUtils.release();
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                // Each optional key is added only when its string is non-empty, so a skipped step
                // leaves its key out of the request.
                String brandIds = getBrandIds();
                if (!TextUtils.isEmpty(brandIds))
                    map.put("brandIds", brandIds);
                String otherBrands = UserRegisterInfoSetUtils.getOtherBrands();
                if (!TextUtils.isEmpty(otherBrands))
                    map.put("otherBrands", otherBrands+"|null");
                String store_typeIds = getStore();
                if (!TextUtils.isEmpty(store_typeIds))
                    map.put("store_typeIds", store_typeIds);
                String quotaIds = getQuotaIds();
                if (!TextUtils.isEmpty(quotaIds))
                    map.put("quotaIds", quotaIds);
                String otherQuotas = UserRegisterInfoSetUtils.getOtherQuotas();
                if (!TextUtils.isEmpty(otherQuotas))
                    map.put("otherQuotas", otherQuotas);
                String area_infos = getArea();
                if (!TextUtils.isEmpty(area_infos))
                    map.put("area_infos", area_infos);
                presenter.setParameters(Settings.myFollowsUp, map);
                DebugLog.e("tag", Settings.myFollowsUp);
                break;
        }

    }

    private String getStore() {
        StringBuffer sb = new StringBuffer();
        String s;
        // A null or empty list returns the empty buffer as an empty string.
        if (UserRegisterInfoSetUtils.StoreTypeDatas != null &&
                UserRegisterInfoSetUtils.StoreTypeDatas.size() > 0) {
            for (int i = 0; i < UserRegisterInfoSetUtils.StoreTypeDatas.size(); i++) {
                if (UserRegisterInfoSetUtils.StoreTypeDatas.get(i).isCheck()) {
                    sb.append(UserRegisterInfoSetUtils.StoreTypeDatas.get(i).store_type_id);
                    sb.append("||");
                }
            }
            // Each checked id is followed by "||" and the last two characters are cut, e.g. ids 3
            // and 7 give "3||7"; with none checked an empty string is returned.
            s = sb.length() > 0 ? sb.substring(0, sb.length() - 2) : "";
        } else
            s = sb.toString();
        return s;
    }

    /**
     * Same joining rule as getStore, over brand_id. For example, checked ids 5 and 9 give "5||9".
     */
    private String getBrandIds() {
        StringBuffer sb = new StringBuffer();
        String s;
        if (UserRegisterInfoSetUtils.BrandInfoDatas != null
                && UserRegisterInfoSetUtils.BrandInfoDatas.size() > 0) {
            for (int i = 0; i < UserRegisterInfoSetUtils.BrandInfoDatas.size(); i++) {
                if (UserRegisterInfoSetUtils.BrandInfoDatas.get(i).isCheck()) {
                    sb.append(UserRegisterInfoSetUtils.BrandInfoDatas.get(i).brand_id);
                    sb.append("||");
                }
            }
            s = sb.length() > 0 ? sb.substring(0, sb.length() - 2) : "";
        } else
            s = sb.toString();
        return s;

    }

    /**
     * Only child quota entries are collected, and only under a checked parent whose quotaCs is
     * non-null; a checked child under an unchecked parent is skipped. For example, a checked
     * parent with children 4 and 6 checked gives "4||6".
     */
    private String getQuotaIds() {
        boolean flag = false;
        StringBuffer sb = new StringBuffer();
        if (UserRegisterInfoSetUtils.QuotaPDatas != null &&
                UserRegisterInfoSetUtils.QuotaPDatas.size() > 0) {
            for (int i = 0; i < UserRegisterInfoSetUtils.QuotaPDatas.size(); i++) {
                if (UserRegisterInfoSetUtils.QuotaPDatas.get(i).isCheck() &&
                        UserRegisterInfoSetUtils.QuotaPDatas.get(i).quotaCs != null) {
                    for (int j = 0; j < UserRegisterInfoSetUtils.QuotaPDatas.get(i).quotaCs.size(); j++) {
                        if (UserRegisterInfoSetUtils.QuotaPDatas.get(i).quotaCs.get(j).isCheck()) {
                            sb.append(UserRegisterInfoSetUtils.QuotaPDatas.get(i).quotaCs.get(j).quota_c_id);
                            sb.append("||");
                            flag = true;
                        }
                    }
                }
            }
            // flag is set only after at least one id is appended, so the last two characters are
            // cut only when there is a trailing "||". Otherwise an empty string is returned.
            if (flag)
                return sb.toString().length() > 0 ? sb.toString().substring(0, sb.toString().length() - 2) : sb.toString();

        }
        return sb.toString();
    }

    private String getArea() {
        boolean flag = false;
        StringBuffer sb = new StringBuffer();
        if (UserRegisterInfoSetUtils.ProvinceDatas != null &&
                UserRegisterInfoSetUtils.ProvinceDatas.size() > 0) {
            for (int i = 0; i < UserRegisterInfoSetUtils.ProvinceDatas.size(); i++) {
                if (UserRegisterInfoSetUtils.ProvinceDatas.get(i).isCheck() &&
                        UserRegisterInfoSetUtils.ProvinceDatas.get(i).getCityList() != null) {
                    // Row 0 is the all-areas row. If it is checked, the result is only its
                    // province and its first city joined by "|", returned at once without reading
                    // any other row.
                    if (i == 0) {
                        sb.append(UserRegisterInfoSetUtils.ProvinceDatas.get(i).getProvince() + "|" + UserRegisterInfoSetUtils.ProvinceDatas.get(i).getCityList().get(i).getCity());
                        return sb.toString();
                    } else {
                        // Every checked city of a checked province adds "province|city||". If that
                        // city is at index 0, the loop stops after it. For example, P with X at
                        // index 0 and Y both checked gives "P|X||"; with X unchecked, Y and Z
                        // checked give "P|Y||P|Z||".
                        for (int j = 0; j < UserRegisterInfoSetUtils.ProvinceDatas.get(i).getCityList().size(); j++) {
                            if (UserRegisterInfoSetUtils.ProvinceDatas.get(i).getCityList().get(j).isCheck()) {
                                sb.append(UserRegisterInfoSetUtils.ProvinceDatas.get(i).getProvince() + "|");
                                sb.append(UserRegisterInfoSetUtils.ProvinceDatas.get(i).getCityList().get(j).getCity());
                                sb.append("||");
                                flag = true;
                                if (j == 0)
                                    break;
                            }
                        }
                    }
                }
            }
            // Cuts the trailing "||", so "P|Y||P|Z||" becomes "P|Y||P|Z". With nothing appended,
            // the empty string is returned.
            if (flag)
                return sb.toString().substring(0, sb.toString().length() - 2);
        }
        return sb.toString();
    }
}
