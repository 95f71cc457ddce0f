/*
 * Lets the user edit profile rows and the two business-card images, then uploads them. initView
 * fills the list from saved preferences, and showImgCard loads the stored card images. Tapping an
 * image either opens a PicShowPopWindow, whose delete callback clears that slot, or opens a
 * camera/gallery picker; onActivityResult then puts the chosen file into the slot selected by
 * isAdd1. The title-bar button runs check, then MyTask compresses local images and joins both into
 * BitmapUtils.img before presenter.submit. The submit callback requests fresh user data, and
 * getUserData closes the screen.
 */
package www.sino.com.freport.activity.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.adapter.ChangeMeAdapter;
import www.sino.com.freport.callback.PicShowCallback;
import www.sino.com.freport.mcustom.popwindow.PicShowPopWindow;
import www.sino.com.freport.mcustom.popwindow.SelectPictureWindow;
import www.sino.com.freport.mcustom.view.MyListView;
import www.sino.com.freport.model.ViewModel.MeModel;
import www.sino.com.freport.model.ViewModel.PhotoMode;
import www.sino.com.freport.observer.PicAdapterObserver;
import www.sino.com.freport.presenter.me.ChangeMeInfoPresenter;
import www.sino.com.freport.pview.me.ChangeMeInfoView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.BitmapUtils;
import www.sino.com.freport.utils.toolutils.ImageUtil;
import www.sino.com.freport.utils.toolutils.MiPictureHelper;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

/**
 * Desc  :个人信息修改
 */
@ContentView(R.layout.activity_changemeinfo)
public class ChangeMeInfo extends BaseMvpActivity<ChangeMeInfoView, ChangeMeInfoPresenter> implements ChangeMeInfoView {

    @ViewInject(R.id.main)
    private LinearLayout main;
    @ViewInject(R.id.img_add1)
    private ImageView img_add1;
    @ViewInject(R.id.img_add2)
    private ImageView img_add2;
    @ViewInject(R.id.lv_me)
    private MyListView lv_me;
    @ViewInject(R.id.lin_card)
    private LinearLayout lin_card;

    private ChangeMeAdapter adapter; //适配器
    /**
     * Row order is fixed by initView, and setParameters reads the rows by index: 1 name, 2 email,
     * 3 WeChat, 4 company, 5 department, 6 post. Row 0, the account, is shown but not sent.
     */
    private List<MeModel> datas = new ArrayList<>();
    private List<String> netPaths;  //网络图片

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SELECT_PICTURE = 0; //选择照片标识
    private static final int PHOTO_GRAPH = 1; //拍照标识
    /**
     * Directory for camera output, resolved again on each takePicture call.
     */
    private String ALBUM_PATH; //图片的保存路径
    private PicAdapterObserver observer = new PicAdapterObserver();

    /**
     * Each card slot uses the literal text "null" as its empty marker, never Java null. Every
     * check compares against that text, so a slot counts as filled when either its net path or its
     * local path differs from it.
     */
    private String imgNetPath1 = "null", imgNetPath2 = "null"; //网络图片路径
    private String imgLocalPath1 = "null", imgLocalPath2 = "null"; //本地图片路径

    /**
     * Recreated each time the picker opens; itemsOnClick dismisses whichever instance is current.
     */
    private SelectPictureWindow selectPictureWindow; //选择图片的弹框
    private String card;


    /**
     * Target slot for a pending picker or camera result: true means the first image, false the
     * second. It is set just before the picker window opens.
     */
    private boolean isAdd1 = false;
    /**
     * Selectors for setParameters: UPDATA builds the profile update request and GETDATA the reload
     * of member info.
     */
    private final int UPDATA = 1;
    private final int GETDATA = 2;


    @Override
    public ChangeMeInfoPresenter initPresenter() {
        return new ChangeMeInfoPresenter(context, mQueue);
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
        function.setVisibility(View.VISIBLE);
        function.setText("修改");
        title.setText("修改个人信息");
    }

    @Override
    protected void initView() {
        // Each row defaults to an empty string, so a value missing from preferences shows as a
        // blank row.
        datas.add(new MeModel(R.mipmap.ic_launcher, "注册手机号:", SharePrefUtil.getString(context, "USER_ACCOUNT", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "姓名:", SharePrefUtil.getString(context, "USER_NAME", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "邮箱:", SharePrefUtil.getString(context, "USER_MAIL", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "微信号:", SharePrefUtil.getString(context, "USER_WX", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "企业名称:", SharePrefUtil.getString(context, "CORPORATION_NAME", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "所属部门:", SharePrefUtil.getString(context, "DEPARTMENT", "")));
        datas.add(new MeModel(R.mipmap.ic_launcher, "工作岗位:", SharePrefUtil.getString(context, "USER_POST", "")));
        adapter = new ChangeMeAdapter(context, datas);
        lv_me.setAdapter(adapter);
        showImgCard();
    }

    private void showImgCard() {
        // USER_CARD holds up to two image URLs joined by '|'. For "a.jpg|b.jpg", slot one gets
        // a.jpg and slot two b.jpg. A value with no '|' fills only slot one, and an empty segment
        // or empty value leaves its slot at "null". String.split drops trailing empty segments, so
        // "a.jpg|" also sets only slot one.
        card = SharePrefUtil.getString(context, "USER_CARD", "");
        List<String> netPaths = new ArrayList<>();
        if (card.contains("|")) {
            String[] paths = card.split("\\|");
            for (int i = 0; i < paths.length; i++) {
                netPaths.add(paths[i]);
                if (i == 0) imgNetPath1 = TextUtils.isEmpty(paths[i])?"null":paths[i];
                if (i == 1) imgNetPath2 = TextUtils.isEmpty(paths[i])?"null":paths[i];
            }
        } else {
            if (!TextUtils.isEmpty(card))
                netPaths.add(card);
            imgNetPath1 = TextUtils.isEmpty(card)?"null":card;
        }

        // The first URL goes to the first image view and the second to the second; with fewer
        // entries the other view keeps its current image.
        if (netPaths.size() > 0)
            observer.nptifyNetBitmapShow(img_add1, netPaths.get(0), mQueue);
        if (netPaths.size() > 1)
            observer.nptifyNetBitmapShow(img_add2, netPaths.get(1), mQueue);
    }

    /**
     * Every image tap is handled in the same order: an existing network image is shown first,
     * otherwise an existing local one, otherwise the picker opens for that slot. The title-bar
     * button uploads only when check passes.
     */
    @Override
    @OnClick({R.id.function,R.id.img_add1, R.id.img_add2})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_add1:
                // The delete callback clears both paths of the slot and restores the add icon, so
                // the next tap on this image opens the picker.
                if (!TextUtils.equals(imgNetPath1, "null")) {
                    List<String> netPath = new ArrayList<>();
                    netPath.add(imgNetPath1);
                    new PicShowPopWindow((Activity) context, null, netPath, 0, true, new PicShowCallback() {
                        @Override
                        public void deletePic(int pos) {
                            imgNetPath1 = "null";
                            imgLocalPath1 = "null";
                            img_add1.setImageResource(R.mipmap.addimage);
                        }
                    });
                    // Leaving the switch here skips the local-path and picker branches below.
                    break;
                }
                if (!TextUtils.equals(imgLocalPath1, "null")) {
                    List<PhotoMode> loaclPath = new ArrayList<>();
                    loaclPath.add(new PhotoMode(imgLocalPath1));
                    new PicShowPopWindow((Activity) context, loaclPath, null, 0, true, new PicShowCallback() {
                        @Override
                        public void deletePic(int pos) {
                            imgNetPath1 = "null";
                            imgLocalPath1 = "null";
                            img_add1.setImageResource(R.mipmap.addimage);
                        }
                    });
                    break;
                }
                // Marks slot one as the target before the picker opens; takePicture and
                // onActivityResult read this flag when the result arrives.
                isAdd1 = true;
                //初始化SelectPicPopupWindow
                selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
                //显示窗口
                selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.img_add2:
                if (!TextUtils.equals(imgNetPath2, "null")) {
                    List<String> netPath = new ArrayList<>();
                    netPath.add(imgNetPath2);
                    new PicShowPopWindow((Activity) context, null, netPath, 0, true, new PicShowCallback() {
                        @Override
                        public void deletePic(int pos) {
                            imgNetPath2 = "null";
                            imgLocalPath2 = "null";
                            img_add2.setImageResource(R.mipmap.addimage);
                        }
                    });
                    break;
                }
                if (!TextUtils.equals(imgLocalPath2, "null")) {
                    List<PhotoMode> loaclPath = new ArrayList<>();
                    loaclPath.add(new PhotoMode(imgLocalPath2));
                    new PicShowPopWindow((Activity) context, loaclPath, null, 0, true, new PicShowCallback() {
                        @Override
                        public void deletePic(int pos) {
                            imgNetPath2 = "null";
                            imgLocalPath2 = "null";
                            img_add2.setImageResource(R.mipmap.addimage);
                        }
                    });
                    break;
                }
                // Slot two becomes the target for the coming result.
                isAdd1 = false;
                //初始化SelectPicPopupWindow
                selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
                //显示窗口
                selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.function:
                if (check()) {
                    // Slots hold "null" rather than an empty string, so each argument reaches
                    // MyTask either as a real path or as the "null" marker.
                    new MyTask().execute(TextUtils.isEmpty(imgLocalPath1)?"":imgLocalPath1,TextUtils.isEmpty(imgLocalPath2)?"":imgLocalPath2);
                }
                break;
        }
    }

    //为弹出窗口"选择图片"按钮设置点击监听器
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed first, so it is gone by the time the camera or gallery
            // activity starts.
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Without camera permission, a request is made using GETDATA's value as its
                    // request code, and no picture is taken on this tap. With permission, the
                    // camera starts at once.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, GETDATA);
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

    //判断
    private boolean check() {
        // The rule is both card images or neither: the check fails when exactly one slot is
        // filled, whether by a network path or a local path. Example: slot one holds a URL while
        // slot two is "null" on both paths, giving one toast and false. Both slots empty passes.
        boolean go = true;
        DebugLog.e("tag","imgNetPath1>" + imgNetPath1 + "\n" + "imgLocalPath1>" + imgLocalPath1 + "\n" +
                "imgNetPath2>" + imgNetPath2 + "\n" + "imgLocalPath2>" + imgLocalPath2);

        if (TextUtils.equals(imgNetPath1, "null") && TextUtils.equals(imgLocalPath1, "null")) {
            if (!TextUtils.equals(imgNetPath2, "null") || !TextUtils.equals(imgLocalPath2, "null")) {
                CommonUtil.showToast(context, "名片需要设置两张");
                go = false;
            }
        }

        if (TextUtils.equals(imgNetPath2, "null") && TextUtils.equals(imgLocalPath2, "null")) {
            if (!TextUtils.equals(imgNetPath1, "null") || !TextUtils.equals(imgLocalPath1, "null")) {
                CommonUtil.showToast(context, "名片需要设置两张");
                go = false;
            }
        }
        return go;
    }

    //选择图片方法，其中0为选择图片的唯一标识码
    private void selectPicture() {

        // Gallery pick over the external image store; the result comes back under SELECT_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    //拍照方法，其中1为拍照的唯一标识码
    private void takePicture() {

        // The output file is created, and its path stored in the target slot, before the camera
        // starts. The PHOTO_GRAPH result therefore only has to display it, and a cancelled capture
        // can delete it. A millisecond timestamp keeps the file names distinct.
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File out = new File(ALBUM_PATH, "EXPLAM"
                    + System.currentTimeMillis() + ".jpg");
            if (!out.exists()) {
                out.createNewFile();
            }
            String path = out.getAbsolutePath();

            if (isAdd1) {
                imgLocalPath1 = path;
            } else {
                imgLocalPath2 = path;
            }
            Uri uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, PHOTO_GRAPH);

        } catch (Exception e) {
            // Any failure while creating the file or starting the camera ends here and shows only
            // a toast.
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    //获取图片路径的函数，需要传递当前的Uri和requestCode
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A gallery result other than RESULT_OK leaves the slot unchanged.
        switch (requestCode) {
            case SELECT_PICTURE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String pickPath;
                        String brand = Build.BRAND; //获取当前手机品牌

                        // On devices whose brand contains "xiaomi", the returned URI is resolved
                        // by MiPictureHelper. Other devices read the MediaStore DATA column of the
                        // URI.
                        if (brand.toLowerCase().contains("xiaomi")) { //小米的要单独处理
                            Uri uri = data.getData();
                            pickPath = MiPictureHelper.getPath(context, uri);


                        } else { //其他系统手机
                            String[] pojo = {MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader cursorLoader = new CursorLoader(context, uri, pojo,
                                    null, null, null);
                            // loadInBackground runs the query directly on this thread, and the
                            // first row's DATA column is taken as the file path.
                            Cursor cursor = cursorLoader.loadInBackground();
                            cursor.moveToFirst();
                            int index = cursor.getColumnIndex(pojo[0]);
                            pickPath = cursor.getString(index);
                            cursor.close();
                        }
                        // Only a non-empty path fills the slot; otherwise the slot keeps its
                        // previous content.
                        if (pickPath != null && pickPath.length() > 0) {
                            if (isAdd1) {
                                imgLocalPath1 = pickPath;
                                observer.notifyBitmapShow(img_add1, imgLocalPath1);
                            } else {
                                imgLocalPath2 = pickPath;
                                observer.notifyBitmapShow(img_add2, imgLocalPath2);
                            }
                        }
                        break;
                }
                break;

            case PHOTO_GRAPH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // takePicture already stored the file path, so a successful capture only
                        // needs displaying.
                        if (isAdd1)
                            observer.notifyBitmapShow(img_add1, imgLocalPath1);
                        else
                            observer.notifyBitmapShow(img_add2, imgLocalPath2);
                        break;
                    default:
                        // no photo was taken: the card is empty again and the camera's empty file goes
                        if (isAdd1) {
                            new File(imgLocalPath1).delete();
                            imgLocalPath1 = "null";
                        } else {
                            new File(imgLocalPath2).delete();
                            imgLocalPath2 = "null";
                        }
                        break;
                }
                break;
        }
        // The base class receives every result after this handling.
        super.onActivityResult(requestCode, resultCode, data);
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
    public void submit() {
        // Clears the shared card string that MyTask left, then hands the GETDATA parameters to the
        // presenter before asking it for user data.
        BitmapUtils.img = "";
        setParameters(GETDATA);
        presenter.getUserData();
    }

    @Override
    public void getUserData() {
        // Closes the screen with a fade once the user-data callback arrives.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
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
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * Builds the map for the chosen selector, passes it through UserInfoParametersSetUtils, and
     * hands it to the presenter together with the endpoint from Settings. Any other selector value
     * does nothing.
     */
    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case UPDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                map.put("company", datas.get(4).getContent().toString());
                map.put("department", datas.get(5).getContent().toString());
                map.put("member_job", datas.get(6).getContent().toString());
                map.put("member_name", datas.get(1).getContent().toString());
                map.put("member_email", datas.get(2).getContent().toString());
                map.put("member_wechat", datas.get(3).getContent().toString());
                // pic_card takes the joined string that MyTask wrote, so UPDATA has to run after
                // MyTask.
                map.put("pic_card", BitmapUtils.img);
                // Pairs the saved industry id with its name: id 12 and name Finance give
                // "12|Finance". A missing id gives -1.
                map.put("industry_p", SharePrefUtil.getLong(context, "INDUSTRY_ID", -1L) + "|" + getIndustry());
                map.put("industry_c", "");
                presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.changemember);
                break;

            case GETDATA:
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                presenter.setParameters(Settings.myMemberInfo, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.myMemberInfo);
                break;
        }
    }

    /**
     * INDUSTRY_NAME is read as '|'-separated entries of comma-separated fields, and every entry
     * containing the account appends its third field. For "u1,a,Finance|u2,b,Retail" and account
     * u1, the result is "Finance". A value without '|' is returned whole. An entry with fewer than
     * three fields throws ArrayIndexOutOfBoundsException.
     */
    private String getIndustry() {
        String industry = SharePrefUtil.getString(context, "INDUSTRY_NAME", "");
        String userid = SharePrefUtil.getString(context, "USER_ACCOUNT", "");
        StringBuffer sb = new StringBuffer();
        if (industry.contains("|")) {
            String[] infos = industry.split("\\|");
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].contains(userid)) {
                    String[] infodetail = infos[i].split(",");
                    sb.append(infodetail[2]);
                }
            }
        } else
            sb.append(industry);
        return sb.toString();
    }

    /**
     * Compresses the chosen local images off the main thread and joins both slots as
     * "first|second" into the shared BitmapUtils.img. A "null" argument means the slot has no
     * local image, so its network path is used instead, which may itself be "null".
     */
    private class MyTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            awaitPop.show("正在压缩图片...");
        }

        @Override
        protected String doInBackground(String... params) {
            String s = null;
            try {
                String photo1;
                if (TextUtils.equals(params[0], "null"))
                    photo1 = imgNetPath1;
                else
                    photo1 = ImageUtil.compressByQuality3(params[0], 150);

                BitmapUtils.img = photo1 + "|" + (TextUtils.equals(params[1], "null") ? imgNetPath2 : ImageUtil.compressByQuality3(params[1], 150));
                s = BitmapUtils.img;
            } catch (Exception e) {

            }
            // Any exception leaves s null, which onPostExecute reports as an unreadable card
            // image.
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            awaitPop.close();
            if (result == null) {
                CommonUtil.showToast(context, "名片图片无法读取");
                return;
            }
            // The loading popup reopens for the network request. Parameters are set before
            // presenter.submit is called.
            awaitPop.show();
            setParameters(UPDATA);
            presenter.submit();
        }

        @Override
        protected void onCancelled() {
            awaitPop.close();
        }
    }

}
