/*
 * Collects one or more shops the user defines by hand and returns them to the shop-selection
 * screen. Each row in the list is a CustomShopItemMode edited through the adapter. The add button
 * appends a blank row. A count passed in by the caller is kept in current_count and updated by the
 * adapter through notifyCount. Saving validates every row, converts each into a checked, custom
 * ShopItemMode, and returns the list with result code 1.
 */
package www.sino.com.freport.activity.report.issue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.adapter.CustomShopItemAdapter;
import www.sino.com.freport.mcustom.view.MyListView;
import www.sino.com.freport.model.ViewModel.CustomShopItemMode;
import www.sino.com.freport.model.ViewModel.ShopItemMode;
import www.sino.com.freport.presenter.report.ReportPresenter;
import www.sino.com.freport.pview.report.ReportView;
import www.sino.com.freport.utils.CommonUtil;

@ContentView(R.layout.activity_customshop)
public class CustomShop extends BaseMvpActivity<ReportView,ReportPresenter> implements CustomShopItemAdapter.CountRespone {
    @ViewInject(R.id.tv_add)
    private TextView add;
    @ViewInject(R.id.tv_save)
    private TextView save;
    @ViewInject(R.id.lv_details)
    private MyListView details;
    private List<CustomShopItemMode> datas = new ArrayList<>();
    private CustomShopItemAdapter adapter;
    /**
     * Starts from the caller's "current_count" extra and is updated by the adapter through
     * notifyCount.
     */
    private int current_count;
    @Override
    public ReportPresenter initPresenter() {
        return new ReportPresenter(context,mQueue);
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
        title.setText("自定义店铺");
        // Missing extras give 0. The value is passed to the adapter so its rows work from the
        // caller's count.
        current_count=getIntent().getIntExtra("current_count",0);
        adapter.setCount(current_count);
    }

    @Override
    protected void initView() {
        // Starts with one blank row so the list is never empty when shown.
        datas.add(new CustomShopItemMode());
         adapter = new CustomShopItemAdapter(context, datas,current_count,this);
        details.setAdapter(adapter);
    }

    @Override
    @OnClick({R.id.tv_add,R.id.tv_save})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_add:
                // Gives the adapter the latest count before the new row is drawn.
                adapter.setCount(current_count);
                datas.add(new CustomShopItemMode());
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_save:
                if(check()){
                    List<ShopItemMode> shopResult=new ArrayList<>();
                   for(int i=0;i<datas.size();i++){
                       // Builds the address as the region string and the trimmed street address
                       // separated by a space. For example, region "A|B|C" and street " 5 Road "
                       // give "A|B|C 5 Road". The second ShopItemMode argument is always an empty
                       // string.
                       String addr=datas.get(i).getRegiondetails()+" "+datas.get(i).getAddr().trim();
                       ShopItemMode shopItemMode=new ShopItemMode(datas.get(i).getName(),"",addr);
                       shopItemMode.setCheck(true);
                       shopItemMode.isCustom=true;
                       shopResult.add(shopItemMode);
                   }
                    Intent intent = new Intent();
                    intent.setClass(this, SelectShop.class);
                    // The list is cast to Serializable to fit into the extra; the caller reads it
                    // back from "result" under code 1.
                    intent.putExtra("result", (Serializable) shopResult);
                    setResult(1, intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

                break;
        }
    }

    /**
     * Rows are checked in order and the first bad field stops the scan with a toast. A region
     * string equal to "null|null|null" counts as no province, city or district chosen. Region
     * details are compared with equals, so they must not be null.
     */
    private boolean check() {
        for (int i = 0; i < datas.size(); i++) {
            if (TextUtils.isEmpty(datas.get(i).getName())) {
                CommonUtil.showToast(context, "请填写名称");
                return false;
            }
            if (datas.get(i).getRegiondetails().equals("null|null|null")) {
                CommonUtil.showToast(context, "请填写省市区");
                return false;
            }
            if (TextUtils.isEmpty(datas.get(i).getAddr())) {
                CommonUtil.showToast(context, "请填写详细地址");
                return false;
            }
        }
        return true;
    }

    @Override
    public void notifyCount(int count) {
        current_count=count;
    }
}
