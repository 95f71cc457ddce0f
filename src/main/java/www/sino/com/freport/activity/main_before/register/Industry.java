/*
 * Lets the user pick the industries to follow from an expandable list of parent groups and their
 * children. Initial data comes from the GETDATE request. Confirm first checks that some child is
 * checked, then sends the CHANGEINFO request with the chosen group and children. When the view's
 * submitIndustry callback fires, it sends the LOGIN request, and the login callback saves the
 * chosen industry to preferences and then leaves the screen. Where it goes depends on the
 * needLogin extra: FocusedBrands is opened, or else an update broadcast is sent.
 */
package www.sino.com.freport.activity.main_before.register;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import www.sino.com.freport.adapter.IndustryAdapter;
import www.sino.com.freport.fragment.ReportFragment;
import www.sino.com.freport.model.NetModel.IndustryMode;
import www.sino.com.freport.presenter.main_before.register.IndustryPresenter;
import www.sino.com.freport.pview.main_before.register.IndustryView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;
import www.sino.com.freport.utils.toolutils.Utils;

//关注行业
@ContentView(R.layout.activity_industry)
public class Industry extends BaseMvpActivity<IndustryView, IndustryPresenter> implements IndustryView, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    @ViewInject(R.id.lv_details)
    private ExpandableListView lv_details;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;

    private List<IndustryMode.IndustryPDate> datas=new ArrayList<>();
    private IndustryAdapter adapter;
    /**
     * Request codes that setParameters switches on to build the matching URL and parameters.
     */
    private final int CHANGEINFO=1;
    private final int GETDATE=2;
    private final int LOGIN=3;
    /**
     * Read in initTitle and used by saveMyInfo as the first field of the saved INDUSTRY string.
     */
    private String account;
    /**
     * Comes from the needLogin intent extra. It hides the back arrow and sends the flow on to
     * FocusedBrands instead of broadcasting.
     */
    private boolean needLogin=false;
    /**
     * Holds "id|name" for the chosen parent group. getGroud writes it and saveMyInfo reads it, so
     * getGroud must run first.
     */
    private String groud="";
    /**
     * Stays -10 until getGroud finds a group with a checked child. saveMyInfo saves it as
     * INDUSTRY_ID either way.
     */
    private long ind_id=-10;

    @Override
    public IndustryPresenter initPresenter() {
        return new IndustryPresenter(context,mQueue);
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
        // The function button is hidden, so confirming is done only through btn_sure.
        function.setVisibility(View.GONE);
        function.setText("完成");
        title.setText("选择关注的行业");
        account= SharePrefUtil.getString(context,"USER_ACCOUNT","");
        needLogin=getIntent().getBooleanExtra("needLogin",false);
        if (needLogin){
            back.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        adapter=new IndustryAdapter(context,datas,mQueue);
        lv_details.setAdapter(adapter);
        lv_details.setOnGroupClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        datas.clear();
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(GETDATE);
                presenter.getDates();
            }
        },500);
    }

    @OnClick({R.id.btn_sure})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btn_sure:
                // The change request is sent only when check() finds at least one checked child.
                // getChild depends on this, because it trims a separator that only exists once
                // something has been appended.
                if(check()){
                    setParameters(CHANGEINFO);
                    presenter.Industry();
                }else{
                    CommonUtil.showToast(context,"请选择关注的类型");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scans every child of every group and returns true if any of them is checked. It keeps
     * scanning after the first match, which does not change the result.
     */
    private boolean check(){
        boolean ok=false;
        for (int i=0;i<datas.size();i++){
            for (int j=0;j<datas.get(i).getIndustryCs().size();j++){
                if(datas.get(i).getIndustryCs().get(j).isCheck()){
                    ok=true;
                }
            }
        }
        return ok;
    }

    private void startActivityToMainPage(){
        if (needLogin){
            startActivity(new Intent(Industry.this,FocusedBrands.class));
        }else {
            // When needLogin is false, no new screen is opened. Instead the ReportFragment.UPDATA
            // action is broadcast and this screen closes.
            Intent mIntent=new Intent(ReportFragment.UPDATA);
            sendBroadcast(mIntent);
        }
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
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
    public void submitIndustry() {
        // Second link in the confirm chain. It builds the login parameters and then calls Login,
        // in that order, so the presenter has the login URL first.
        setParameters(LOGIN);
        presenter.Login();
    }

    @Override
    public void notifyData(Object obj, Object... params) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void login() {
        // Saving comes before navigation because finish() closes the screen right after.
        saveMyInfo();
        startActivityToMainPage();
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

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        for (int j=0;j<datas.size();j++){
            lv_details.collapseGroup(j);
        }
        lv_details.expandGroup(i);
        // Accordion behaviour: all groups are collapsed before the clicked one is expanded.
        // Returning true stops the list's default toggle.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
        return false;
    }

    private void setParameters(int request){
        Map<String,String> parameters=new HashMap<>();
        switch (request){
            case CHANGEINFO:
                parameters.put("key",SharePrefUtil.getString(context,"KEY",""));
                // Java evaluates these puts in order, so getGroud runs first and sets groud and
                // ind_id before getChild runs and before saveMyInfo later reads them.
                parameters.put("industry_p",getGroud());
                parameters.put("industry_c",getChild());

                // The map is passed through UserInfoParametersSetUtils.setUserInfoParameter before
                // the presenter gets it.
                presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(parameters), datas);
                break;
            case GETDATE:
                parameters.put("key",SharePrefUtil.getString(context,"KEY",""));
                presenter.setParameters(Settings.myIndustrys,parameters,datas);
                break;
            case LOGIN:
                // Logs in again with the account and password saved in preferences, each
                // defaulting to an empty string.
                parameters.put("member_code", SharePrefUtil.getString(context,"USER_ACCOUNT",""));
                parameters.put("pwd",SharePrefUtil.getString(context,"PASS_WORD",""));
                parameters.put("appgrade", Utils.getVersionName(context));//客户端版本号
                parameters.put("client","android");
                presenter.setParameters(Settings.login, UserInfoParametersSetUtils.setUserInfoParameter(parameters), datas);
                DebugLog.e("TAG",Settings.login);
                break;
            default:
                break;
        }
    }

    private void saveMyInfo(){
        // The id is written even when no group was found, in which case it is still -10.
        SharePrefUtil.saveLong(context,"INDUSTRY_ID",ind_id);
        if(groud.contains("|")){
            String[] info=groud.split("\\|");
            // For example, account "a1" and groud "12|Food" give "a1,12,Food|". If the name itself
            // contains "|", only the first two parts are used. If groud has no "|", nothing is
            // written.
            String ind=account+","+info[0]+","+info[1]+"|";
            SharePrefUtil.saveString(context,"INDUSTRY",ind);
        }
    }

    /**
     * Collects the checked children of only the first group that has any, writing each as
     * "id|name||" and then cutting off the final "||". For example, children 5 Tea and 6 Coffee
     * give "5|Tea||6|Coffee". Checked children in later groups are ignored.
     */
    private String getChild(){
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<datas.size();i++){
            boolean hasSel=false;

            for (int j=0;j<datas.get(i).getIndustryCs().size();j++){
                if(datas.get(i).getIndustryCs().get(j).isCheck()){
                    sb.append(datas.get(i).getIndustryCs().get(j).getIndustry_c_id());
                    sb.append("|");
                    sb.append(datas.get(i).getIndustryCs().get(j).getIndustry_c_name());
                    sb.append("||");
                    hasSel=true;
                }
            }
            if(hasSel){
                break;
            }
        }
        return sb.toString().substring(0,sb.toString().length()-2);
    }

    /**
     * Finds the first group with a checked child and returns "id|name", for example "12|Food". As
     * side effects it stores that id in ind_id and the result in groud. With no checked child it
     * returns an empty string and leaves ind_id unchanged.
     */
    private String getGroud(){
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<datas.size();i++){
            boolean isSel=false;
            for (int j=0;j<datas.get(i).getIndustryCs().size();j++){
                if(datas.get(i).getIndustryCs().get(j).isCheck()){
                    isSel=true;
                    break;
                }
            }
            if(isSel){
                sb.append(""+datas.get(i).getIndustry_p_id());
                ind_id=datas.get(i).getIndustry_p_id();
                sb.append("|");
                sb.append(datas.get(i).getIndustry_p_name());
                break;
            }
        }
        groud=sb.toString();
        return sb.toString();
    }
}
