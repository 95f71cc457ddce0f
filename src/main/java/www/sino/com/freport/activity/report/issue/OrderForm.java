/*
 * Shows the order built on earlier screens for confirmation and submits it. initView copies the
 * static IssueConfiguration.IssueCheckBoxItems and ShopItems lists into local lists for two
 * adapters, and initTitle hides unchecked sub-options. Confirming checks the expected time, tasks,
 * shops and sub-options, then encodes everything into a parameter map for Settings.orderup2 and
 * calls presenter.submit. The submit callback clears both static lists and opens Payment with the
 * returned order id. The back button is hidden and the back key does nothing, so the user leaves
 * through cancel or a submitted order.
 */
package www.sino.com.freport.activity.report.issue;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import www.sino.com.freport.adapter.OrderExampleAdapter2;
import www.sino.com.freport.adapter.OrderShopAdapter;
import www.sino.com.freport.mcustom.popwindow.DataAndTimePicker;
import www.sino.com.freport.mcustom.view.MyListView;
import www.sino.com.freport.model.ViewModel.IssueCheckBox;
import www.sino.com.freport.model.ViewModel.ShopItemMode;
import www.sino.com.freport.presenter.report.issue.OrderFormPresenter;
import www.sino.com.freport.pview.report.issue.OrderFormView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.IssueConfiguration;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

/**
 * 内容：订单确认
 */
@ContentView(R.layout.activity_orderform)
public class OrderForm extends BaseMvpActivity<OrderFormView, OrderFormPresenter> implements OrderFormView {
    /**
     * Copies of the shared lists that hold the same element objects, so hidden and check flags
     * changed through either list are seen by both.
     */
    private List<IssueCheckBox> exampleModes;
    private List<ShopItemMode> shopModes;
    @ViewInject(R.id.lv_example)
    private MyListView lv_example;
    @ViewInject(R.id.lv_shop)
    private MyListView lv_shop;
    @ViewInject(R.id.tv_expect_time)
    private TextView tv_expect_time;
    @ViewInject(R.id.tv_industry)
    private TextView tv_industry;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_offs)
    private TextView tv_offs;
    @ViewInject(R.id.tv_sure)
    private TextView tv_sure;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.lin_price)
    private LinearLayout lin_price;
    @ViewInject(R.id.tv_orderid)
    private TextView tv_orderid;
    @ViewInject(R.id.tv_titleprice)
    private TextView tv_titleprice;
    @ViewInject(R.id.tv_order_ctime)
    private TextView tv_order_ctime;
    @ViewInject(R.id.main)
    private LinearLayout main;
    /**
     * Date picker whose callback fills tv_expect_time.
     */
    private DataAndTimePicker pop;
    private OrderExampleAdapter2 orderExampleAdapter;
    private OrderShopAdapter orderShopAdapter;

    @Override
    public OrderFormPresenter initPresenter() {
        return new OrderFormPresenter(context, mQueue);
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
        // Hidden back arrow; together with the empty onBackPressed, the user cannot step back to
        // shop selection.
        back.setVisibility(View.INVISIBLE);
        title.setText("确认订单");
        // The industry name comes from the INDUSTRY_NAME preference and is empty when that
        // preference is unset.
        tv_industry.setText(SharePrefUtil.getString(context, "INDUSTRY_NAME", ""));
        hiddenChild();
    }

    /**
     * For each item with sub-options, every option is first made visible and then hidden if
     * unchecked, so only chosen options appear. For example, options [checked, unchecked] end as
     * [shown, hidden]. Items with null contentData are left alone.
     */
    private void hiddenChild() {
        for (int i = 0; i < IssueConfiguration.IssueCheckBoxItems.size(); i++) {
            if (IssueConfiguration.IssueCheckBoxItems.get(i).getContentData() != null) {
                for (int j = 0; j < IssueConfiguration.IssueCheckBoxItems.get(i).getContentData().size(); j++) {
                    IssueConfiguration.IssueCheckBoxItems.get(i).getContentData().get(j).setHidden(false);
                    if (!IssueConfiguration.IssueCheckBoxItems.get(i).getContentData().get(j).isCheck()) {
                        IssueConfiguration.IssueCheckBoxItems.get(i).getContentData().get(j).setHidden(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the waiting popup if it is still showing when the screen is destroyed.
        if (awaitPop.isShowing()) awaitPop.close();
    }

    @Override
    protected void initView() {

        exampleModes = new ArrayList<IssueCheckBox>();
        // The elements go into a new ArrayList, so clearing IssueConfiguration later does not
        // empty the adapter's list.
        exampleModes.addAll(IssueConfiguration.IssueCheckBoxItems);
        orderExampleAdapter = new OrderExampleAdapter2(context, exampleModes, mQueue);
        lv_example.setAdapter(orderExampleAdapter);
        shopModes = new ArrayList<ShopItemMode>();
        shopModes.addAll(IssueConfiguration.ShopItems);
        orderShopAdapter = new OrderShopAdapter(context, shopModes);
        lv_shop.setAdapter(orderShopAdapter);
        pop = DataAndTimePicker.getInstence((Activity) context);
    }

    @Override
    @OnClick({R.id.tv_sure,
            R.id.tv_expect_time,
            R.id.tv_cancel
    })
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure:
                // Parameters are rebuilt from the current views and lists right before each
                // submit.
                if (Check()) {
                    setParameters();
                    presenter.submit();
                }
                break;
            case R.id.tv_expect_time:
                // Date only, no time. The chosen date string becomes tv_expect_time, which Check
                // tests and wish_reporttime sends; the millis value is ignored.
                pop.setIsShowTime(false);
                pop.showPopupWindow(main);
                pop.setDataAndTimeCallback(new DataAndTimePicker.DataAndTimeCallback(){
                    @Override
                    public void onResult(String date, long millis) {
                        tv_expect_time.setText(date);
                    }
                });
                break;
            case R.id.tv_cancel:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    /**
     * Checks in order that an expected time is entered, at least one task and one shop exist, and
     * each task with sub-options has one checked. The first failure shows its toast and returns
     * false.
     */
    private boolean Check() {
        if (TextUtils.isEmpty(tv_expect_time.getText().toString())) {
            CommonUtil.showToast(context, "请填写期望查看时间");
            return false;
        } else if (exampleModes.size() == 0) {
            CommonUtil.showToast(context, "没有选择任务");
            return false;
        } else if (shopModes.size() == 0) {
            CommonUtil.showToast(context, "没有选择店铺");
            return false;
        }

        for (int i = 0; i < exampleModes.size(); i++) {
            if (exampleModes.get(i).getContentData() != null) {
                boolean hasSelected = false;
                for (int j = 0; j < exampleModes.get(i).getContentData().size(); j++) {
                    if (exampleModes.get(i).getContentData().get(j).isCheck()) hasSelected = true;
                }
                if (!hasSelected) {
                    CommonUtil.showToast(context, "请至少选中一项 " + exampleModes.get(i).getUpname() + " 的选项");
                    return false;
                }
            }
        }
        return true;
    }

    private void startActivityToNext(String id) {
        // Both shared lists are cleared before leaving so the next issue starts empty; the local
        // copies here are not affected.
        IssueConfiguration.IssueCheckBoxItems.clear();
        IssueConfiguration.ShopItems.clear();
        Intent intent = new Intent(context, Payment.class);
        intent.putExtra("id", id);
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

    /**
     * Receives the created order id and moves on to Payment.
     */
    @Override
    public void submit(String orderId) {
        startActivityToNext(orderId);
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Closes the waiting popup and sets both buttons clickable.
        if (awaitPop.isShowing()) awaitPop.close();
        tv_sure.setClickable(true);
        tv_cancel.setClickable(true);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * Empty override, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Multi-value fields put "||" between records and "|" between fields inside a record; an empty
     * selection sends an empty string.
     */
    private void setParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        map.put("task_ids", getMyTaskId());
        map.put("research_ids", getReaserchIds());
        map.put("wish_reporttime", tv_expect_time.getText().toString());
        map.put("store_info", getStore());
        map.put("custom_store_info", getCustomStore());
        map.put("custom_task_info", getCustom());
        presenter.setParameters(Settings.orderup2, UserInfoParametersSetUtils.setUserInfoParameter(map));
        Log.e("TAG", Settings.orderup2);
    }

    /**
     * Ids of tasks that have no sub-options and are not custom, joined by "||". For example, ids 3
     * and 7 build "3||7||", and the trailing separator is cut to give "3||7". Tasks with
     * sub-options are sent through research_ids instead.
     */
    private String getMyTaskId() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < exampleModes.size(); i++) {
            if (exampleModes.get(i).getContentData() == null && !exampleModes.get(i).isCustom) {
                sb.append(exampleModes.get(i).getId());
                sb.append("||");
            }
        }
        return sb.toString().endsWith("||") ? sb.toString().substring(0, sb.toString().length() -2) : sb.toString();
    }

    /**
     * The researchId of every checked sub-option across all tasks, in list order, joined by "||",
     * such as "11||12".
     */
    private String getReaserchIds() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < exampleModes.size(); i++) {
            if (exampleModes.get(i).getContentData() != null) {
                for (int j = 0; j < exampleModes.get(i).getContentData().size(); j++) {
                    if (exampleModes.get(i).getContentData().get(j).isCheck()) {
                        sb.append("" + exampleModes.get(i).getContentData().get(j).researchId);
                        sb.append("||");
                    }
                }
            }
        }
        return sb.toString().endsWith("||") ? sb.toString().substring(0, sb.toString().length() -2) : sb.toString();
    }

    /**
     * One record per custom shop: the name, then the address split at its first space. In the part
     * before the space, commas become "|", and the rest follows as the last field. For example,
     * name Shop with address "a,b,c Main St 5" gives "Shop|a|b|c|Main St 5". An address without a
     * space yields "Shop|null|null|null|null|null".
     */
    private String getCustomStore() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < shopModes.size(); i++) {
            if (shopModes.get(i).isCustom) {
                sb.append(shopModes.get(i).getName());
                sb.append("|");
                if (shopModes.get(i).getAddr().contains(" ")) {
                    String[] adds = shopModes.get(i).getAddr().split(" ", 2);
                    sb.append(adds[0].replaceAll(",", "|"));
                    sb.append("|");
                    sb.append(adds[1]);
                } else {
                    sb.append("null|null|null|null|null");
                }
                sb.append("||");
            }
        }
        return sb.toString().endsWith("||") ? sb.toString().substring(0, sb.toString().length() - 2) : sb.toString();
    }

    /**
     * Ids of shops not marked custom, joined by "||".
     */
    private String getStore() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < shopModes.size(); i++) {
            if (!shopModes.get(i).isCustom) {
                sb.append(shopModes.get(i).getId());
                sb.append("||");
            }
        }
        return sb.toString().endsWith("||") ? sb.toString().substring(0, sb.toString().length() -2) : sb.toString();
    }

    /**
     * One record per custom task: upname|name|album flag, where the flag is 1 when isCanUseAlbum
     * is true and 0 otherwise, such as "Menu|Price|1".
     */
    private String getCustom() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < exampleModes.size(); i++) {
            if (exampleModes.get(i).isCustom) {
                sb.append(exampleModes.get(i).getUpname());
                sb.append("|");
                sb.append(exampleModes.get(i).getName());
                sb.append("|");
                sb.append(exampleModes.get(i).isCanUseAlbum() ? "1" : "0");
                sb.append("||");
            }
        }
        return sb.toString().endsWith("||") ? sb.toString().substring(0, sb.toString().length() -2) : sb.toString();
    }
}
