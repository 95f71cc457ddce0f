/*
 * Shows one report, whose id comes from the intent's "id" extra. The page fetches its details and
 * loads the share URL into a WebView, and it can share the report to WeChat friends or WeChat
 * Moments through Umeng. Both network calls pass through setParameters and presenter.getDatas,
 * with LOADDATA or UPLOAD_USER_INFO choosing the endpoint and fields. When a share succeeds or
 * fails, the share listener sets share_type and share_status and then sends them back with a
 * second request. getDatas stores the share URL and text in the static Defaultcontent fields that
 * the share actions read, so a share made before the report loads uses whatever those fields
 * already hold.
 */
package www.sino.com.freport.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.social.tool.UMImageMark;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.activity.report.issue.Issue;
import www.sino.com.freport.mcustom.popwindow.SelectPictureWindow;
import www.sino.com.freport.model.NetModel.ReportInfoMode;
import www.sino.com.freport.model.ViewModel.Defaultcontent;
import www.sino.com.freport.presenter.report.ReportPresenter;
import www.sino.com.freport.pview.report.ReportView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

@ContentView(R.layout.activity_report)
public class Report extends BaseMvpActivity<ReportView, ReportPresenter> implements ReportView {
    /**
     * Request code shared by setParameters and presenter.getDatas for loading the report.
     */
    public static final int LOADDATA=1;
    /**
     * Request code for sending the share result back to the server.
     */
    public static final int UPLOAD_USER_INFO=2;
    @ViewInject(R.id.wb_datas)
    private WebView web;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_issue)
    private TextView issue;
    @ViewInject(R.id.main)
    private LinearLayout main;
    private String report_id;
    /**
     * share_type is the platform label sent with the share result; it keeps its earlier value for
     * any platform the listeners do not handle.
     */
    private String shareUrl,share_type;
    private UMImage imageurl,imagelocal;
    private SelectPictureWindow selectPictureWindow;
    /**
     * 1 after a successful share, 2 after a failed one; it is sent as a string in setParameters.
     */
    private int share_status;

//-----------------------------------------mvp 相关--------------------------------------------------------
    @Override
    public ReportPresenter initPresenter() {return new ReportPresenter(context,mQueue);}

    @Override
    public boolean whetherInitLocation() {return false;}

    @Override
    public boolean whetherBackEffect() {return true;}

    @Override
    public int initTitleMode() {return TITLE_MODE_TTI;}

    @Override
    protected void initTitle() {
        super.initTitle();
        function2.setVisibility(View.VISIBLE);
        title.setText("查看报告");
        // setParameters reads report_id; if the intent has no "id" extra, null is put into the
        // request map.
        report_id=getIntent().getStringExtra("id");
        initMedia();
    }

    @Override
    protected void initData() {
        super.initData();
        // Waits 500 ms before building and sending the load request.
        web.postDelayed(new Runnable() {
            @Override
            public void run() {
                setParameters(LOADDATA);
                presenter.getDatas(LOADDATA);
            }
        },500);
    }

    @Override
    protected void initView() {
        WebSettings webSettings = web.getSettings();//得到所有的配置
        webSettings.setTextSize(WebSettings.TextSize.LARGER);
        webSettings.setJavaScriptEnabled(true); // webview支持JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setUseWideViewPort(true);// 调整到适合webview的大小
        webSettings.setDisplayZoomControls(false);// 隐藏webview缩放按钮
        webSettings.setBuiltInZoomControls(false);// 不使用内置缩放机制
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setLoadWithOverviewMode(true);// 全景适应全屏
        webSettings.setSupportMultipleWindows(true);// 支持多窗口
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);// 支持存储功能
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        Log.d("maomao", "densityDpi = " + mDensity);
        // 按屏幕密度选择默认缩放
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {// 默认
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // Single-column layout makes the page content fit the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 滚动条覆盖在内容之上
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    @OnClick({R.id.tv_issue,R.id.function2})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_issue:
                startActivityToIssue();
                break;
            case R.id.function2:
                // Reuses the picture-selection popup with its two buttons relabelled for WeChat
                // friends and WeChat Moments, and shows it at the bottom of the root layout.
                selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
                selectPictureWindow.setTitleContent("微信分享","微信朋友圈");
                selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
                break;
        }
    }

    /**
     * 为弹框中的选项设置响应事件监听
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismisses the popup first so it is gone whichever option was tapped.
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                // The first button shares to a WeChat friend and the second to Moments; both send
                // the same text, URL, title and the network image built in initMedia.
                case R.id.btn_take_photo:
                    DebugLog.e("TAG","SHARE>>"+Defaultcontent.url);
                new ShareAction((Activity) context) .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(Defaultcontent.text)
                        .withMedia(imageurl)
                        .withTargetUrl(Defaultcontent.url)
                        .withTitle(Defaultcontent.title)
                        .setCallback(shareListener)
                        .share();
                    break;
                case R.id.btn_pick_photo:
                    new ShareAction((Activity) context) .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText(Defaultcontent.text)
                            .withMedia(imageurl)
                            .withTargetUrl(Defaultcontent.url)
                            .withTitle(Defaultcontent.title)
                            .setCallback(shareListener)
                            .share();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Receives the share result from Umeng for both platforms and reports it back to the server.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            /*** 友盟的一个回调接口 多平台的回调都走这里*/
            switch (platform) {
                case WEIXIN:
                    share_type="微信好友";
                    Toast.makeText(context, "微信分享成功了", Toast.LENGTH_LONG).show();
                    break;
                case WEIXIN_CIRCLE:
                    share_type="微信朋友圈";
                    Toast.makeText(context, "微信朋友圈分享成功了", Toast.LENGTH_LONG).show();
                    break;
            }
            // Success is reported as status 1 with the platform label set in the switch above.
            share_status=1;
            setParameters(UPLOAD_USER_INFO);
            presenter.getDatas(UPLOAD_USER_INFO);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            switch (platform) {
                case WEIXIN:
                    share_type="微信好友";
                    break;
                case WEIXIN_CIRCLE:
                    share_type="微信朋友圈";
                    break;
            }
            // Failure is reported as status 2, like a success, so the server also learns of failed
            // attempts.
            share_status=2;
            setParameters(UPLOAD_USER_INFO);
            presenter.getDatas(UPLOAD_USER_INFO);

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share only shows a toast and does not report anything to the server.
            Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    private void startActivityToIssue(){
        // Closes this report after opening the issue screen, so going back does not return here.
        startActivity(new Intent(context,Issue.class));
        finish();
        // Called after startActivity and finish so the fade animation applies to this switch.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

//-----------------------------------------mvp 数据相关--------------------------------------------------------
    @Override
    public void noNet() {}

    @Override
    public void timeOut() {}

    @Override
    public void close() {}

    @Override
    public void getDatas(ReportInfoMode reportInfoMode) {
        // Share actions read these static fields, so they carry the share URL and report name of
        // the report loaded last.
        Defaultcontent.url=reportInfoMode.datas.shareUrl;
        Defaultcontent.text=reportInfoMode.datas.reportName;
        tv_title.setText(reportInfoMode.datas.typeName);
        // Creation time and report name, separated by four spaces.
        tv_time.setText(reportInfoMode.datas.creatTime+"    "+reportInfoMode.datas.reportName);
        // The WebView shows the page at the share URL; reportContent is only logged.
        web.loadUrl(reportInfoMode.datas.shareUrl);
        DebugLog.e("tag",reportInfoMode.datas.reportContent);
    }

    @Override
    public void showLoading() {
        // awaitPop is the loading popup from the base activity, shown and closed around presenter
        // requests.
        awaitPop.show();}

    @Override
    public void hideLoading() {
        awaitPop.close();}

    @Override
    public void showMessage(String msg) {CommonUtil.showToast(context,msg);}

    private void setParameters(int request){
        Map<String, String> map = new HashMap<>();
        switch (request){
            case LOADDATA:
                // The load request sends only the stored key and the report id to reportShow.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("report_id", report_id);
                presenter.setParameters(Settings.reportShow, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.reportShow  +"\n"+map.toString());
                break;
            case UPLOAD_USER_INFO:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("report_id", report_id);
                // For example, a successful Moments share sends share_status "1" and share_type
                // "微信朋友圈" to reportShare.
                map.put("share_status", share_status + "");
                map.put("share_type", share_type);
                presenter.setParameters(Settings.reportShare, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.reportShare  +"\n"+map.toString());
                break;
        }
    }

//--------------------------------------------UMENG 分享相关----------------------------------------------------

    private void initMedia(){
        // The watermark sits at the bottom right and is added only to imagelocal; imageurl has no
        // watermark.
        UMImageMark watermark = new UMImageMark();
        watermark.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        watermark.setMarkBitmap(BitmapFactory.decodeResource(this.getResources(),
                R.drawable.umsocial_defaultwatermark));
        // Network image from Defaultcontent.imageurl, with a local thumbnail; this is the image
        // both share actions attach.
        imageurl=new UMImage (this, Defaultcontent.imageurl);
        imageurl.setThumb(new UMImage(this, R.drawable.thumb));
        imagelocal=new UMImage(this, R.drawable.logo, watermark);
        imagelocal.setThumb(new UMImage(this, R.drawable.thumb));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果转交给友盟分享处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng share resources held for this activity.
        UMShareAPI.get(this).release();
    }
}
