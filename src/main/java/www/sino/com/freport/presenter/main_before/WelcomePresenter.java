/*
 * Drives the start screen by comparing the server's version string with the installed version
 * name. It then sends the attached WelcomeView either to an upgrade with the download path or on
 * to the next page. It can also report a user-info request to the log and download a file with
 * progress shown. URLs and parameters reach the helpers only through setParameters and
 * setFileParameters, so these are called before Vrsion, UpsetUserInfo or LoadFile, and attch must
 * bind a view first.
 */
package www.sino.com.freport.presenter.main_before;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.Map;

import www.sino.com.freport.http.FileRequestBiz;
import www.sino.com.freport.http.FileRequestBiziml;
import www.sino.com.freport.http.ImgRequestBiz;
import www.sino.com.freport.http.ImgRequestBiziml;
import www.sino.com.freport.http.OnFileRequestListener;
import www.sino.com.freport.http.OnRequestListener;
import www.sino.com.freport.http.RequestBiz;
import www.sino.com.freport.http.RequsetBiziml;
import www.sino.com.freport.model.NetModel.VersonModel;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.main_before.WelcomeView;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.toolutils.Utils;

public class WelcomePresenter extends BasePresenter<WelcomeView> {
    private Context context;
    private RequestBiz requestBiz;
    private ImgRequestBiz imgRequestBiz;
    private Handler mHandler;
    private FileRequestBiz fileRequestBiz;

    public WelcomePresenter(Context context, RequestQueue mQueue) {

        this.requestBiz = new RequsetBiziml(context, mQueue);
        this.imgRequestBiz = new ImgRequestBiziml(context, mQueue);
        this.fileRequestBiz = new FileRequestBiziml(context);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setParameters(String url, Map<String, String> parameters) {
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    /**
     * Any difference from the installed version name leads to versionUpgrade, not only a newer
     * version. An empty reply, a parse error or a failed request all call nextPage, so a bad reply
     * never stops startup. Only the no-network case goes to the view's noNet.
     */
    public void Vrsion() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        Gson gson = new Gson();

                        VersonModel versonModel = gson.fromJson(response, VersonModel.class);

                        DebugLog.e("TAG", Utils.getVersionName(context) + response);
                        if (!TextUtils.equals(versonModel.ver, Utils.getVersionName(context))) {
                            // Every backslash is removed from app_path before it is passed on, so
                            // a\/b becomes a/b.
                            String httppath = versonModel.app_path.replace("\\", "");
                            mView.versionUpgrade(httppath);
                        } else {
                            mView.nextPage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed();
                }
            }

            @Override
            public void onFailed() {
                mView.nextPage();
            }

            @Override
            public void noNet() {
                mView.noNet();
            }
        });
    }

    /**
     * Sends the request and only logs a non-empty reply; failure and no-network callbacks do
     * nothing, so the caller gets no result back.
     */
    public void UpsetUserInfo() {
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                    } else {
                        DebugLog.e("TAG", response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void noNet() {

            }
        });
    }


    public void setFileParameters(String url, String dowloadDir) {
        fileRequestBiz.setFileRequsetBizParameters(url, dowloadDir);
    }

    /**
     * Forwards each download event to the view; success and failure each show a message before the
     * matching callback.
     */
    public void LoadFile() {
        fileRequestBiz.requestForData(new OnFileRequestListener() {
            @Override
            public void onStart() {
                mView.fileDownStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> info) {
                mView.showMessage("下载成功");
                mView.fileDownSuccess(info);

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // A total of zero or less is skipped; otherwise 512 of 2048 bytes gives
                // 512*100/2048 = 25 percent.
                if (total > 0) {

                    int progress = (int) (current * 100 / total);
                    mView.fileDownOnLoading(progress);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mView.showMessage("下载出错，请重新下载");
                mView.fileDownFailure();
            }
        });
    }
}
