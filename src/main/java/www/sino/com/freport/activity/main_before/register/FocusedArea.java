/*
 * Loads a list of provinces through the presenter, lets the user tick them, and hands the
 * selection on to the result screen. Row 0 works as an "all areas" toggle: tapping it sets every
 * province and city to the opposite of row 0's current state. Tapping any other row opens a city
 * picker, whose callback updates that province and recomputes row 0. The presenter gets the same
 * datas list in setParameters and fills it, then notifyData redraws the adapter. Skip and confirm
 * stay disabled until hideLoading runs after the request.
 */
package www.sino.com.freport.activity.main_before.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import www.sino.com.freport.adapter.FocusedAreaAdapter;
import www.sino.com.freport.callback.AreaCallback;
import www.sino.com.freport.mcustom.popwindow.Area_pop;
import www.sino.com.freport.model.ViewModel.Province;
import www.sino.com.freport.presenter.main_before.register.FocusedAreaPresenter;
import www.sino.com.freport.pview.main_before.register.FocusedAreaView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.UserRegisterInfoSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

/**
 * <p>
 * 选择区域
 */

@ContentView(R.layout.activity_focused_area)
public class FocusedArea extends BaseMvpActivity<FocusedAreaView, FocusedAreaPresenter> implements FocusedAreaView, AdapterView.OnItemClickListener {

    /**
     * This one list is shared with the adapter and handed to the presenter, so the network result
     * and the checkbox edits both change it in place. Index 0 is read as the "all areas" row.
     */
    private List<Province> datas = new ArrayList<>();
    private FocusedAreaAdapter adapter;
    /**
     * Request code that selects the only case in setParameters.
     */
    private final int AREA = 2;

    @ViewInject(R.id.lv_details)
    private ListView lv_details;
    @ViewInject(R.id.lin_neterror)
    private LinearLayout lin_neterror;
    @ViewInject(R.id.tv_net_error)
    private TextView net_error_btn;
    @ViewInject(R.id.lin_nodata)
    private LinearLayout lin_nodata;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.main)
    private LinearLayout main;

    @Override
    public FocusedAreaPresenter initPresenter() {
        return new FocusedAreaPresenter(context, mQueue);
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
        // Both actions stay disabled until hideLoading enables them, so the user cannot leave
        // before the area request has finished.
        function.setEnabled(false);
        btn_sure.setEnabled(false);
        // With back hidden and onBackPressed empty, confirm and skip are the only ways off this
        // screen.
        back.setVisibility(View.GONE);
        title.setText("选择区域");
    }

    @Override
    protected void initView() {
        adapter = new FocusedAreaAdapter(context, datas);
        lv_details.setAdapter(adapter);
        lv_details.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        datas.clear();
        // The request runs 500 ms later on the list view's queue. setParameters must come before
        // getArea because it gives the presenter the URL, the parameters and the list to fill.
        lv_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(AREA);
                presenter.getArea();
            }
        }, 500);
    }

    @OnClick({R.id.btn_sure, R.id.function})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                // Every row is appended, checked or not and including row 0. FocusedResult later
                // keeps only the checked entries.
                UserRegisterInfoSetUtils.ProvinceDatas.addAll(datas);
                startActivity(new Intent(this, FocusedResult.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.function:
                // Skip opens the same result screen without adding any province to the shared
                // store.
                startActivity(new Intent(this, FocusedResult.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
    public void notifyData(Object data, Object... params) {
        // data and params are ignored because the presenter has already written into datas, so
        // only a redraw is needed.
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
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case AREA:
                // The stored key falls back to SharePrefUtil.defuat_Value, and the map is passed
                // through setUserInfoParameter before it reaches the presenter.
                map.put("key", SharePrefUtil.getString(context, "KEY",
                        SharePrefUtil.defuat_Value));
                presenter.setParameters(Settings.getAllArea, UserInfoParametersSetUtils.setUserInfoParameter(map), datas);
                DebugLog.e("TAG", Settings.getAllArea);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
        // Position 0 is the select-all row. Every other position opens the city popup for that
        // province.
        if (position != 0) {
            new Area_pop((Activity) context, main, datas.get(position).getCityList(), new AreaCallback() {
                @Override
                public void resetView(boolean need) {
                    // need tells whether the province should now count as checked. position is
                    // final so the callback updates the row that was tapped, and row 0 is then
                    // recomputed from the rest.
                    datas.get(position).setCheck(need);
                    hasSelectAllArea();
                    adapter.notifyDataSetChanged();
                }
            });
        } else
            theAllAreaOnChick();
    }

    /**
     * <p>
     * 判断是否全部选中全部区域
     */
    private void hasSelectAllArea() {
        // Only rows 1 and up are compared; row 0 mirrors them and is set from the result, so a
        // one-row list leaves row 0 checked.
        boolean allHasSelected = true;
        for (int i = 1; i < datas.size(); i++) {
            if (!datas.get(i).isCheck()) {
                allHasSelected = false;
            }
        }
        datas.get(0).setCheck(allHasSelected);
    }

    private void theAllAreaOnChick() {
        boolean check = false;
        // The new state is the inverse of row 0. For example, if row 0 is checked, every province
        // and every city becomes unchecked, even if only some were ticked before.
        if (!datas.get(0).isCheck())
            check = true;

        // The loop starts at 0, so row 0 and its own cities follow the same state. Every row must
        // have a non-null city list here.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setCheck(check);
            for (int j = 0; j < datas.get(i).getCityList().size(); j++) {
                datas.get(i).getCityList().get(j).setCheck(check);
            }
        }

        adapter.notifyDataSetChanged();
    }
}
