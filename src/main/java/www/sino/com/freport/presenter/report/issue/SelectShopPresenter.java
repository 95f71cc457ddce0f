/*
 * Loads store types and a store list and fills lists owned by the caller. setDatasList hands over
 * both lists. Both getTypes and getDatas send through the same requestBiz, so setParameters sets
 * the url for whichever of them is called next. getTypes appends the types and notifies the view.
 * getDatas turns each store into a ShopItemMode with a joined address, appends it, and reports
 * mode.hasmore to the view.
 */
package www.sino.com.freport.presenter.report.issue;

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
import www.sino.com.freport.model.NetModel.StoreListMode;
import www.sino.com.freport.model.NetModel.StoreTypeMode;
import www.sino.com.freport.model.ViewModel.ShopItemMode;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.report.issue.SelectShopView;
import www.sino.com.freport.utils.DebugLog;

public class SelectShopPresenter extends BasePresenter<SelectShopView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;
    private List<ShopItemMode> datas;
    private List<String> types;

    public SelectShopPresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * Both lists are kept by reference and appended to by later replies, so they must be set
     * before a 200 reply arrives.
     */
    public void setDatasList(List<ShopItemMode> datas, List<String> typeDatas) {
        this.datas = datas;
        this.types = typeDatas;
    }

    /**
     * Because one requestBiz serves both calls, set the types url before getTypes and the list url
     * again before getDatas.
     */
    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Nothing in this request's callbacks hides a loading indicator except noNet.
     */
    public void getTypes() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {

                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG", "tyoes response>>>" + response);
                        Gson gson = new Gson();
                        StoreTypeMode mode = gson.fromJson(response, StoreTypeMode.class);
                        if (mode.code == 200) {
                            // Types are appended, so calling getTypes twice without clearing the
                            // list repeats them in the view.
                            types.addAll(mode.datas);
                            mView.notifyData(types);
                        } else {
                            mView.showMessage(mode.msg);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure here is only printed and shows the user no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

    public void getDatas() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {

                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG", "店铺列表 response>>>" + response);
                    Gson gson = new Gson();
                    StoreListMode mode = gson.fromJson(response, StoreListMode.class);
                    if (mode.code == 200) {
                        parsingData(mode);
                    } else {
                        // On a non-200 reply the unchanged list is still pushed to the view before
                        // msg is shown.
                        mView.notifyData(datas);
                        mView.showMessage(mode.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed();
                } finally {
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }

            }

            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.hideLoading();
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

    /**
     * Address parts are joined with two spaces, so province P, city C, county D and address X give
     * "P  C  D  X". A null part appears as the text null.
     */
    private void parsingData(StoreListMode mode) {

        for (int i = 0; i < mode.datas.size(); i++) {
            String name = mode.datas.get(i).storeName;
            String address = mode.datas.get(i).province + "  " + mode.datas.get(i).city + "  "
                    + mode.datas.get(i).county + "  " + mode.datas.get(i).address;
            ShopItemMode shopItemMode = new ShopItemMode(name, "", address);
            shopItemMode.setLat(mode.datas.get(i).lat);
            shopItemMode.setLng(mode.datas.get(i).lng);
            shopItemMode.setType(mode.datas.get(i).storeType);
            // The numeric id is stored as a string, so an id of 12 becomes "12".
            shopItemMode.setId("" + mode.datas.get(i).id);
            datas.add(shopItemMode);
        }
        // The view gets the hasmore flag before the grown list, and rows from earlier pages stay
        // in datas.
        mView.hasMore(mode.hasmore);
        mView.notifyData(datas);
    }
}
