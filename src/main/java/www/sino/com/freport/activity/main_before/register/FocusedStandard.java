/*
 * Runs the second step of choosing indicators: an expandable list of indicator groups, requested
 * for the store types the user checked in FocusedShop. setParameters joins those checked store
 * type ids through getStore and gives the presenter the URL, the parameters and the shared datas
 * list. getDates then starts the request, and notifyData refreshes the adapter. Confirm copies
 * datas and the free text in ed_other into UserRegisterInfoSetUtils, while skip copies nothing,
 * and both open FocusedArea. Both buttons stay disabled until hideLoading runs.
 */
package www.sino.com.freport.activity.main_before.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.adapter.FocusedStandardAdapter;
import www.sino.com.freport.model.NetModel.QuotaListMode;
import www.sino.com.freport.presenter.main_before.register.FocusedStandardPresenter;
import www.sino.com.freport.pview.main_before.register.FocusedStandredView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserRegisterInfoSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

//关注指标
@ContentView(R.layout.activity_focused_standard)
public class FocusedStandard extends BaseMvpActivity<FocusedStandredView,FocusedStandardPresenter> implements FocusedStandredView, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    @ViewInject(R.id.lv_details)
    private ExpandableListView lv_details;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.ed_other)
    private EditText ed_other;

    /**
     * Shared by reference with the adapter and the presenter, so it is cleared in place rather
     * than replaced.
     */
    private List<QuotaListMode.QuotaPDate> datas=new ArrayList<>();
    private FocusedStandardAdapter adapter;
    private final int GETDATA=2;

    @Override
    public FocusedStandardPresenter initPresenter() {
        return new FocusedStandardPresenter(context,mQueue);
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
        function.setVisibility(View.VISIBLE);
        function.setText("跳过");
        // Both exits stay disabled until the first request ends in hideLoading.
        function.setEnabled(false);
        btn_sure.setEnabled(false);
        title.setText("关注指标");
        back.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        adapter=new FocusedStandardAdapter(context,datas,mQueue);
        lv_details.setAdapter(adapter);
        // Only group clicks get a listener here, which gives the list its one-group-open
        // behaviour.
        lv_details.setOnGroupClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        datas.clear();
        // The request runs 500 ms after initData. setParameters must come first so the presenter
        // has the URL and the list before getDates runs.
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATA);
                presenter.getDates();
            }
        },500);
    }

    @Override
    @OnClick({R.id.btn_sure,R.id.function})
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_sure:
                // The whole list is copied, along with the text in ed_other, even when that text
                // is empty.
                UserRegisterInfoSetUtils.QuotaPDatas.addAll(datas);
                // The text field is read only at the moment confirm is pressed.
                UserRegisterInfoSetUtils.setOtherQuotas(ed_other.getText().toString());
                startActivity(new Intent(FocusedStandard.this,FocusedArea.class));
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
            case R.id.function:
                startActivity(new Intent(FocusedStandard.this,FocusedArea.class));
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
            default:
                break;
        }
    }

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
    public void notifyData(Object obj, Object... params) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        awaitPop.close();
        function.setEnabled(true);
        btn_sure.setEnabled(true);
    }

    @Override
    public void showMessage(String message) {
        CommonUtil.showToast(context,message);
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Collapses every group and then expands the clicked one, so at most one group is open at
        // a time. Returning true stops the default toggle, so clicking a group that is already
        // open leaves it open.
        for (int j=0;j< datas.size();j++){
            lv_details.collapseGroup(j);
        }
        lv_details.expandGroup(i);
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        return false;
    }

    private void setParameters(int request){
        Map<String,String> parameters=new HashMap<>();
        switch (request){
            case GETDATA:
                parameters.put("key",SharePrefUtil.getString(context,"KEY",""));
                // When no store type was checked, getStore returns an empty string and
                // storeTypeIds is left out of the request altogether.
                String storeids=getStore();
                if(!TextUtils.isEmpty(storeids)){
                    parameters.put("storeTypeIds",storeids);
                }
                presenter.setParameters(Settings.myQuotas, parameters, datas);
                DebugLog.e("tag",Settings.myQuotas+"\n"+parameters.toString());
                break;
            default:
                break;
        }
    }

    /**
     * Joins the store_type_id of each checked entry in StoreTypeDatas with "||" and then cuts off
     * the trailing separator. For example, checked ids 3 and 7 give "3||7||", which becomes
     * "3||7". A null list, an empty list or no checked entries all give an empty string.
     */
    private String getStore(){
        boolean hasCheck=false;
        StringBuffer sb=new StringBuffer();
        if(UserRegisterInfoSetUtils.StoreTypeDatas!=null&&UserRegisterInfoSetUtils.StoreTypeDatas.size()>0){
            for (int i=0;i<UserRegisterInfoSetUtils.StoreTypeDatas.size();i++){
                if(UserRegisterInfoSetUtils.StoreTypeDatas.get(i).isCheck()){
                    sb.append(UserRegisterInfoSetUtils.StoreTypeDatas.get(i).store_type_id);
                    sb.append("||");
                    hasCheck=true;
                }
            }
            if(hasCheck){
                // This runs only when at least one id was appended, so the string always ends in
                // "||" and cutting two characters is in range.
                return sb.toString().substring(0,sb.toString().length()-2);
            }
        }
        return sb.toString();
    }
}
