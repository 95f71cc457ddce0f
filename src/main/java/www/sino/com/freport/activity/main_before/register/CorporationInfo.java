/*
 * Registration step that collects company, department, job and name in a four-row list, plus up to
 * two business-card photos in a grid. The photo list always ends with one placeholder entry whose
 * path is empty. Tapping the placeholder opens the camera-or-album chooser, and tapping a filled
 * entry opens a preview with delete. "Next" refuses a single card and turns two cards into one
 * "a|b" string in BitmapUtils.img on a background task. With no cards it sends "null|null". It
 * then submits the changemember request; the presenter's corporation callback triggers a login
 * with the stored credentials, and login opens MainPage.
 */
package www.sino.com.freport.activity.main_before.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import www.sino.com.freport.activity.MainPage;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.adapter.CorportionAdapter;
import www.sino.com.freport.adapter.Photo2Adapter;
import www.sino.com.freport.callback.PicShowCallback;
import www.sino.com.freport.mcustom.popwindow.PicShowPopWindow;
import www.sino.com.freport.mcustom.popwindow.SelectPictureWindow;
import www.sino.com.freport.mcustom.view.MyGridView;
import www.sino.com.freport.mcustom.view.MyListView;
import www.sino.com.freport.model.ViewModel.CheckBoxItem;
import www.sino.com.freport.model.ViewModel.PhotoMode;
import www.sino.com.freport.presenter.main_before.register.CorporationInfoPresenter;
import www.sino.com.freport.pview.main_before.register.CorporationInfoView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.UserRegisterInfoSetUtils;
import www.sino.com.freport.utils.toolutils.BitmapUtils;
import www.sino.com.freport.utils.toolutils.ImageUtil;
import www.sino.com.freport.utils.toolutils.MiPictureHelper;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;
import www.sino.com.freport.utils.toolutils.Utils;

@ContentView(R.layout.activity_corporation)
public class CorporationInfo extends BaseMvpActivity<CorporationInfoView, CorporationInfoPresenter> implements CorporationInfoView, AdapterView.OnItemClickListener {

    private CorportionAdapter adapter;
    @ViewInject(R.id.lv_details)
    private MyListView details;
    @ViewInject(R.id.lv_photo)
    private MyGridView lv_photo;
    private Photo2Adapter photoAdapter;
    /**
     * Row order is relied on by setParameters: 0 company, 1 department, 2 job, 3 name.
     */
    private List<CheckBoxItem> datas = new ArrayList<>();
    @ViewInject(R.id.main)
    private LinearLayout main;
    private String ALBUM_PATH;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from an album pick.
     */
    private static final int PHOTO_GRAPH = 1;
    private static final int SELECT_PICTURE = 0;
    /**
     * Grid position that the pending capture or pick will fill.
     */
    private int currentPostiton;
    private SelectPictureWindow selectPictureWindow;
    /**
     * Filled photos followed by exactly one empty-path placeholder.
     */
    private List<PhotoMode> photoes = new ArrayList<>();
    private String account = "";
    /**
     * Request ids for setParameters: CHANGEINFO submits the company info, LOGIN logs in
     * afterwards.
     */
    private final int CHANGEINFO = 1, LOGIN = 3;

    @Override
    public CorporationInfoPresenter initPresenter() {
        return new CorporationInfoPresenter(context, mQueue);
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
        // The title bar offers only "Next", with no back button.
        function.setVisibility(View.VISIBLE);
        function.setText("下一步");
        back.setVisibility(View.GONE);
        title.setText("完善企业信息");
        account = UserRegisterInfoSetUtils.getAccount();

    }

    @Override
    protected void initView() {

        datas.add(new CheckBoxItem("企业名称 :"));
        datas.add(new CheckBoxItem("所属部门 :"));
        datas.add(new CheckBoxItem("工作职位 :"));
        datas.add(new CheckBoxItem("姓    名 :"));
        adapter = new CorportionAdapter(context, datas);
        details.setAdapter(adapter);
        // Starts with just the placeholder, so the grid shows one empty slot.
        photoes.add(new PhotoMode(""));
        photoAdapter = new Photo2Adapter(context, photoes);
        lv_photo.setAdapter(photoAdapter);
        lv_photo.setOnItemClickListener(this);
    }

    @Override
    @OnClick(R.id.function)
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.function:
                // A size of 2 means one photo plus the placeholder, which is rejected. A size of 3
                // or more sends only the first two paths. A size of 1 means no photos.
                if (photoes.size() > 1 && photoes.size() < 3) {
                    CommonUtil.showToast(context, "需要设置两张名片");

                } else {
                    if (photoes.size() > 1) {
                        new MyTask().execute(photoes.get(0).getPath(), photoes.get(1).getPath());
                    } else {
                        // Marker meaning no card images, used when no photos were chosen.
                        BitmapUtils.img = "null|null";
                        setParameters(CHANGEINFO);
                        presenter.subCorporation();
                    }
                }

                break;
        }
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

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Without camera permission only the request is made, with code 2, and no
                    // capture starts in this tap.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //申请CAMERA权限
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture(currentPostiton);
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

    @Override
    public void onBackPressed() {

    }

    @Override
    public void corporation() {
        // Runs after the company info is accepted and logs in using the account and password kept
        // in preferences.
        setParameters(LOGIN);
        presenter.Login();
    }

    @Override
    public void login() {
        // Clears the shared card-image string before leaving for the main page.
        BitmapUtils.img = null;
        startActivity(new Intent(this, MainPage.class));
        finish();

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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        currentPostiton = position;
        setPhoto(currentPostiton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (awaitPop != null) {
            if (awaitPop.isShowing()) {
                awaitPop.close();
            }
        }

    }

    private void setPhoto(int position) {
        // An empty path marks the placeholder, so only real photos open the preview.
        if (!TextUtils.isEmpty(photoes.get(position).getPath())) {
            new PicShowPopWindow((Activity) context, photoes, null, position, true, new PicShowCallback() {
                @Override
                public void deletePic(int position) {
                    // Removes the deleted entry; the placeholder stays at the end because it can
                    // never reach this preview.
                    photoes.remove(position);
                    photoAdapter.notifyDataSetChanged();

                }
            });

        } else {
            selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
            selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    // 选择本地图片
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);

    }

    // 拍照
    private void takePicture(int position) {
        // Creates an empty timestamped file first and stores its path on the current entry, so the
        // camera writes into it and a cancel can delete it. Any exception shows a toast instead of
        // launching the camera.
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            // 设置图片来源与路径
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            String path = file.getAbsolutePath();

            photoes.get(position).setPath(path);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // 启动
            startActivityForResult(intent, PHOTO_GRAPH);
        } catch (Exception e) {
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PICTURE:// 相册获取照片
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        String pickPath;
                        // Devices whose brand contains "xiaomi", matched case-insensitively,
                        // resolve the path through MiPictureHelper; all others read the MediaStore
                        // DATA column of the returned URI.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri = data.getData();
                            pickPath = MiPictureHelper.getPath(context, uri);
                        } else {
                            String[] pojo = {Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader cursorLoader = new CursorLoader(this,
                                    uri, pojo, null, null,
                                    null);
                            Cursor cursor = cursorLoader.loadInBackground();
                            cursor.moveToFirst();
                            pickPath = cursor.getString(cursor.getColumnIndex(pojo[0]));
                            cursor.close();
                        }
                        // A non-empty path fills the current slot and appends a new placeholder,
                        // keeping one empty slot at the end.
                        if (pickPath != null && pickPath.length() > 0) {
                            photoes.get(currentPostiton).setPath(pickPath);
                            photoes.add(new PhotoMode(""));
                            photoAdapter.notifyDataSetChanged();
                        }

                        break;
                    default:
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The path was already set before launch, so success only needs a new
                        // placeholder.
                        photoes.add(new PhotoMode(""));
                        photoAdapter.notifyDataSetChanged();
                        break;
                    default:
                        // On cancel, the pre-created file is deleted and the slot reset to an
                        // empty placeholder.
                        new File(photoes.get(currentPostiton).getPath()).delete();
                        photoes.get(currentPostiton).setPath("");
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setParameters(int request) {
        Map<String, String> map = new HashMap<>();
        switch (request) {
            case CHANGEINFO:
                // The key is always sent, each text field only when filled in, and pic_card
                // whenever BitmapUtils.img is non-empty.
                map.put("key", SharePrefUtil.getString(context, "KEY", ""));
                if (!TextUtils.isEmpty(datas.get(0).getContent())) {
                    map.put("company", datas.get(0).getContent());
                }
                if (!TextUtils.isEmpty(datas.get(1).getContent())) {
                    map.put("department", datas.get(1).getContent());
                }
                if (!TextUtils.isEmpty(datas.get(2).getContent())) {
                    map.put("member_job", datas.get(2).getContent());
                }
                if (!TextUtils.isEmpty(datas.get(3).getContent())) {
                    map.put("member_name", datas.get(3).getContent());
                }
                if (!TextUtils.isEmpty(BitmapUtils.img)){
                    map.put("pic_card", BitmapUtils.img);
                }
                presenter.setParameters(Settings.changemember, UserInfoParametersSetUtils.setUserInfoParameter(map));
                break;
            case LOGIN:
                // Login uses the stored account and password, plus the app version name and a
                // fixed "android" client value.
                map.put("member_code", SharePrefUtil.getString(context, "USER_ACCOUNT", ""));
                map.put("pwd", SharePrefUtil.getString(context, "PASS_WORD", ""));
                map.put("appgrade", Utils.getVersionName(context));
                map.put("client", "android");
                presenter.setParameters(Settings.login, UserInfoParametersSetUtils.setUserInfoParameter(map));
                DebugLog.e("TAG", Settings.login);
                break;
        }
    }

    /**
     * Compresses the first path and, if the second path is non-empty, the second too; otherwise
     * the second part is "null". It joins them as "first|second" into BitmapUtils.img. For two
     * photos it yields "X|Y", and for one it yields "X|null". A null result means compression
     * threw, so onPostExecute shows a toast and skips submission; "" means success.
     */
    private class MyTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            awaitPop.show();
        }

        @Override
        protected String doInBackground(String... path) {
            try {
                String img1 = ImageUtil.compressByQuality3(path[0], 150);
                String img2 = "null";
                if (!TextUtils.isEmpty(path[1])) {
                    img2 = ImageUtil.compressByQuality3(path[1], 150);
                }
                BitmapUtils.img = img1 + "|" + img2;
            } catch (Exception e) {
                return null;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            // The wait popup is closed on both outcomes before anything else.
            awaitPop.close();
            if (response == null) {
                CommonUtil.showToast(context, "名片图片无法读取");
                return;
            }
            setParameters(CHANGEINFO);
            presenter.subCorporation();

        }

        @Override
        protected void onCancelled() {
            // A cancelled task skips onPostExecute, so the wait popup is closed here instead.
            awaitPop.close();
        }
    }
}
