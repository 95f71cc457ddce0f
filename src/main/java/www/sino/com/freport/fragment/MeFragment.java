/*
 * Shows the signed-in user's profile page and lets them change their avatar, open related screens
 * or log out. initView fills the header from shared preferences: a masked account, the name, an
 * industry, and an avatar loaded from a stored URL. Changing the avatar runs as a chain: the
 * picture popup leads to the camera or gallery, then onActivityResult, then MyTask compresses the
 * image, and its result is uploaded under UPHEAD. When the upHead callback fires, it requests
 * GET_USER_DATA, whose getUserData callback draws the new image. Before each presenter request,
 * setParameters runs with the matching selector, and headPath and imgString carry paths between
 * these steps.
 */
package www.sino.com.freport.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.main_before.register.Industry;
import www.sino.com.freport.activity.me.ChangeMeInfo;
import www.sino.com.freport.activity.me.FeedbackMe;
import www.sino.com.freport.activity.me.MyOrder;
import www.sino.com.freport.callback.LogoutCallback;
import www.sino.com.freport.fragment.base.BaseMvpFragment;
import www.sino.com.freport.mcustom.popwindow.SelectPictureWindow;
import www.sino.com.freport.observer.PicAdapterObserver;
import www.sino.com.freport.presenter.mainpage.MeFragmentPresenter;
import www.sino.com.freport.pview.mainpage.MeFragmentView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.ImageUtil;
import www.sino.com.freport.utils.toolutils.MiPictureHelper;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

/**
 * Acts as the view half of the MVP pair: the presenter reports back through the MeFragmentView
 * callbacks near the end of the class, such as upHead, getUserData and the loading hooks.
 */
public class MeFragment extends BaseMvpFragment<MeFragmentView, MeFragmentPresenter> implements MeFragmentView, AdapterView.OnItemClickListener {
    private LinearLayout main;
    private TextView title, logout;
    private TextView tv_industrytip, tv_person, tv_orderlist, tv_feedback, tv_industry, myinfo;
    /**
     * Loads network images into the avatar view; both the stored URL at startup and the path from
     * getUserData go through it.
     */
    private PicAdapterObserver observer = new PicAdapterObserver();
    private CircleTextImageView logo;
    private SelectPictureWindow selectPictureWindow;
    /**
     * Request codes for startActivityForResult; onActivityResult tells camera and gallery results
     * apart by them.
     */
    private static final int PHOTO_GRAPH = 1;// 拍照
    private static final int SELECT_PICTURE = 0;
    /**
     * headPath is the camera output file made by takePicture and read back when PHOTO_GRAPH
     * returns; imgString holds the compressed file path that MyTask produces and setParameters
     * sends as pic_head.
     */
    private String headPath = "", ALBUM_PATH, imgString = "";
    /**
     * Selectors for setParameters, picking which endpoint and parameters go to the presenter; they
     * are unrelated to the activity request codes above.
     */
    private final int UPHEAD = 0X001;
    private final int GET_USER_DATA = 0X002;
    private final int UPSET_USER_INFO = 0X003;
    /**
     * Receives the logout notice; onClick calls appLogout on it directly, so setInformer must run
     * before the logout row is tapped.
     */
    private LogoutCallback informer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    protected void initView() {
        main = (LinearLayout) getView().findViewById(R.id.main);

        title = (TextView) getView().findViewById(R.id.title);
        title.setText("个人中心");

        String user = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
        DebugLog.e("TAG", "user::" + user);
        String name = SharePrefUtil.getString(context, "USER_NAME", "");
        myinfo = (TextView) getView().findViewById(R.id.tv_myinfo);
        // Characters at indexes 3 through 6 become '*', so an 11-character account "abcdefghijk"
        // shows as "abc****hijk" before the "/name" suffix.
        char[] ch = user.toCharArray();
        ch[3] = '*';
        ch[4] = '*';
        ch[5] = '*';
        ch[6] = '*';
        System.out.println(String.valueOf(ch));
        myinfo.setText(String.valueOf(ch) + "/" + name);

        tv_industry = (TextView) getView().findViewById(R.id.tv_industry);
        tv_industry.setText(getIndustry());

        tv_industrytip = (TextView) getView().findViewById(R.id.tv_industrytip);
        tv_industrytip.setOnClickListener(this);

        tv_orderlist = (TextView) getView().findViewById(R.id.tv_orderlist);
        tv_orderlist.setOnClickListener(this);
        tv_person = (TextView) getView().findViewById(R.id.tv_person);
        tv_person.setOnClickListener(this);

        tv_feedback = (TextView) getView().findViewById(R.id.tv_feedback);
        tv_feedback.setOnClickListener(this);

        logout = (TextView) getView().findViewById(R.id.tv_logout);
        logout.setOnClickListener(this);
        logo = (CircleTextImageView) getView().findViewById(R.id.img_logo);
        logo.setOnClickListener(this);
        // Only a non-empty stored avatar URL is fetched; otherwise the layout's own image stays.
        String netHeadPath = SharePrefUtil.getString(context, "HERD_IMG", "");
        if (!TextUtils.isEmpty(netHeadPath)) {
            observer.nptifyNetBitmapShow(logo, netHeadPath, mQueue);
        }
    }


    /**
     * 获取行业
     */
    private String getIndustry() {
        // INDUSTRY holds '|'-separated records of comma-separated fields, and a record counts when
        // its first field is this account. For example, "u1,5,Finance|u2,3,Retail" with account u1
        // yields "Finance".
        String industrys = SharePrefUtil.getString(context, "INDUSTRY", "");
        String userid = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
        StringBuffer sb = new StringBuffer();
        // Parsing only happens when at least one '|' is present, so a string holding a single
        // record with no separator returns an empty result.
        if (industrys.contains("|")) {
            String infos[] = industrys.split("\\|");
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].startsWith(userid + ",")) {
                    // Takes the third field of each matching record; several matching records are
                    // joined with no separator.
                    sb.append(infos[i].split(",")[2]);
                }
            }

        }
        return sb.toString();
    }

    @Override
    protected void initData() {
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    public void setInformer(LogoutCallback callback) {
        this.informer = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_logo:
                // A new popup is built on each tap and anchored to the bottom of the root layout;
                // its buttons are handled by itemsOnClick.
                selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
                selectPictureWindow.showAtLocation(main,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_orderlist:
                startActivity(new Intent(context, MyOrder.class));
                break;
            case R.id.tv_person:
                startActivity(new Intent(context, ChangeMeInfo.class));
                break;
            case R.id.tv_industrytip:
                Intent intent = new Intent(context, Industry.class);
                intent.putExtra("needLogin", false);
                startActivity(intent);
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(context, FeedbackMe.class));
                break;
            case R.id.tv_logout:
                // The cancel request's parameters are set and the call is made before the host is
                // told to log out, while the stored KEY is still read here.
                setParameters(UPSET_USER_INFO);
                presenter.UpsetUserInfo();
                informer.appLogout();
                break;
        }
    }

    // 返回到选择器界面的结果监听;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch ends in the superclass call, so results this fragment does not own still
        // reach the base class.
        switch (requestCode) {
            case SELECT_PICTURE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String newSelectPicture = null;
                        // On devices whose brand contains "xiaomi", the returned URI is resolved
                        // through MiPictureHelper instead of the MediaStore query below.
                        if (Build.BRAND
                                .toLowerCase().contains(
                                        "xiaomi")) {
                            Uri originalUri = data.getData();
                            newSelectPicture = MiPictureHelper.getPath(context, originalUri);
                        } else {
                            // Reads the file path from the DATA column of the first row the picked
                            // URI returns, then closes the cursor.
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Uri originalUri = data.getData();
                            CursorLoader loader = new CursorLoader(context, originalUri,
                                    proj, null, null, null);
                            Cursor cursor = loader.loadInBackground();
                            cursor.moveToFirst();
                            newSelectPicture = cursor.getString(cursor
                                    .getColumnIndex(proj[0]));
                            cursor.close();
                        }

                        // A null or empty path skips compression, so nothing is uploaded.
                        if (newSelectPicture != null && newSelectPicture.length() > 0) {
                            new MyTask().execute(newSelectPicture);
                        }
                        break;
                    default:
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The camera wrote into the file named by headPath, which is compressed
                        // the same way as a gallery pick.
                        new MyTask().execute(headPath);

                        break;
                    default:
                        // no photo was taken: the camera's empty file goes
                        new File(headPath).delete();
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    private void selectPicture() {
        // Opens a gallery picker limited to image MIME types; the result comes back under
        // SELECT_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    private void takePicture() {
        // Each capture gets a new file named with the current millisecond time, such as
        // EXPLAM1700000000000.jpg, under the app's image folder.
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis()
                    + ".jpg");
            // The empty file exists before the camera starts, which is why a cancelled capture
            // deletes it in onActivityResult.
            if (!f.exists()) {
                f.createNewFile();
            }
            // Stored before launching, because the camera result Intent is not used to find the
            // photo.
            headPath = f.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            startActivityForResult(intent, PHOTO_GRAPH);
        } catch (Exception e) {
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    /**
     * 压缩图片的异步任务
     */
    private class MyTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            awaitPop.show("正在压缩图片...");
        }

        @Override
        protected String doInBackground(String... str) {
            // Stays null when compression throws, which onPostExecute turns into an
            // unreadable-image toast.
            String bmFileSave = null;
            try {
                bmFileSave = ImageUtil.compressByQuality3(str[0], 150);
            } catch (Exception e) {

            }
            return bmFileSave;
        }

        @Override
        protected void onPostExecute(String result) {
            // The compression popup always closes first; on success it is reopened below without
            // text to cover the upload.
            awaitPop.close();
            if (result == null) {
                CommonUtil.showToast(context, "头像图片无法读取");
                return;
            }
            awaitPop.show();
            imgString = result;
            // imgString must be set before setParameters(UPHEAD), which copies it into pic_head.
            setParameters(UPHEAD);
            presenter.uPHead();
        }

        @Override
        protected void onCancelled() {
            awaitPop.close();
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before either action, so it is gone when the camera or gallery
            // returns.
            selectPictureWindow.dismiss();

            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // With camera permission missing, only a permission request (code 2) is made
                    // and no capture starts; takePicture runs on a tap made after permission is
                    // granted.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture();
                    }
                    break;
                case R.id.btn_pick_photo:
                    selectPicture();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every request carries the stored KEY; the selector picks the endpoint from Settings, and
     * UPHEAD adds the compressed image path. A fresh map is built per call, so earlier parameters
     * never leak into a later request.
     */
    private void setParameters(int num) {
        Map<String, String> Parameters = new HashMap<>();
        switch (num) {
            case GET_USER_DATA:
                Parameters.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.myMemberInfo,
                        UserInfoParametersSetUtils.setUserInfoParameter(Parameters));
                DebugLog.e("TAG", Settings.myMemberInfo);
                break;
            case UPHEAD:
                Parameters.put("key", SharePrefUtil.getString(context, "KEY", ""));
                Parameters.put("pic_head", imgString);
                presenter.setParameters(Settings.changemember,
                        UserInfoParametersSetUtils.setUserInfoParameter(Parameters));
                DebugLog.e("TAG", Settings.changemember);
                break;
            case UPSET_USER_INFO:
                Parameters.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.appCancel,
                        UserInfoParametersSetUtils.setUserInfoParameter(Parameters));
                DebugLog.e("TAG", Settings.appCancel);
                break;
        }
    }

    @Override
    public MeFragmentPresenter initPresenter() {
        return new MeFragmentPresenter(context, mQueue);
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void getUserData(String path) {
        // Draws the avatar from the path the presenter returns after the refresh requested in
        // upHead.
        observer.nptifyNetBitmapShow(logo, path, mQueue);

    }

    @Override
    public void upHead() {
        // Once the upload succeeds, user data is fetched again so the avatar shown comes from the
        // server's copy.
        setParameters(GET_USER_DATA);
        presenter.getUserData();
    }

    @Override
    public void showLoading() {
        awaitPop.show();
    }

    @Override
    public void hideLoading() {
        // Checks isShowing first, so a close is only issued while the popup is open.
        if (awaitPop.isShowing()) {
            awaitPop.close();
        }
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }


}
