/*
 * Loads a list of provinces and cities and fills the caller's province list with them, each
 * Province holding its City entries, then hands that list to the view. setParameters supplies the
 * url, the request parameters and the list to fill, and getArea then runs the request. Each
 * callback hides the loading view that getArea showed.
 */
package www.sino.com.freport.presenter.main_before.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.http.OnRequestListener;
import www.sino.com.freport.http.RequestBiz;
import www.sino.com.freport.http.RequsetBiziml;
import www.sino.com.freport.model.NetModel.Area2Mode;
import www.sino.com.freport.model.ViewModel.City;
import www.sino.com.freport.model.ViewModel.Province;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.main_before.register.FocusedAreaView;
import www.sino.com.freport.utils.AreaUtils;
import www.sino.com.freport.utils.DebugLog;

public class FocusedAreaPresenter extends BasePresenter<FocusedAreaView>{
    private RequestBiz requestBiz;
    private Context context;
    private Handler mHandler;
    /**
     * The list is owned by the caller and filled in place, and the view receives this same list.
     */
    private List<Province> datas;
    public void setParameters(String url, Map<String, String> parameters,List<Province> datas){
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url,parameters);
    }
    public FocusedAreaPresenter(Context context, RequestQueue mQueue){
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void getArea() {
        mView.showLoading();
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                try{
                    // An empty result is routed to onFailed, which shows the net error message.
                    if(TextUtils.isEmpty(result)){
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", result);
                    Gson gson = new Gson();
                    Area2Mode mode = gson.fromJson(result,Area2Mode.class);
                    if(mode.code == 200){
                        // The parsed response is also kept in the static AreaUtils.resercuse
                        // before the list is filled.
                        AreaUtils.resercuse=mode;
                        pariseData(mode);
                    }
                }catch (Exception e){
                    // A parse or fill error is only printed, so the view gets no message, and the
                    // finally block still hides loading; a non-200 code likewise shows nothing.
                    e.printStackTrace();
                }finally {
                    mView.hideLoading();

                }
            }

            @Override
            public void onFailed() {
                mView.hideLoading();
                mView.showMessage(context.getResources().getString(R.string.net_error));//网络错误
            }

            @Override
            public void noNet() {
                mView.hideLoading();

            }
        });
    }

    private void pariseData(Area2Mode mode) {
        // The list must be empty on entry: cities are added through datas.get(i), which is the
        // i-th response province only when provinces are appended from position 0.
        for(int i=0;i<mode.datas.size();i++){
            Province data = new Province(0, mode.datas.get(i).province);
            datas.add(data);
            for (int j=0;j<mode.datas.get(i).citys.size();j++){
                City city = new City(0, mode.datas.get(i).citys.get(j).city);
                datas.get(i).getCityList().add(city);
            }
        }
        // The view is notified once, after every province and its cities have been added.
        mView.notifyData(datas);
    }
}
