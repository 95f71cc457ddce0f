/*
 * Lets the user pick research task items for a new survey request and hands the chosen ones on to
 * shop selection. Half a second after the first initData, the presenter gets a request URL, user
 * parameters and the datas list, and is asked to load, while the adapter renders datas. Issuing
 * validates sub-options, copies the checked items into the static
 * IssueConfiguration.IssueCheckBoxItems list and opens SelectShop. A custom item returned from
 * CustomIssue is inserted at the top. Photos from the camera or gallery are attached to the item
 * at currentPostiton as PhotoMode paths, and onRestart wipes all entries when
 * IssueConfiguration.IsActive is found false.
 */
package www.sino.com.freport.activity.report.issue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
import www.sino.com.freport.adapter.IssueAdapter2;
import www.sino.com.freport.callback.TakePhoto;
import www.sino.com.freport.mcustom.popwindow.SelectPictureWindow;
import www.sino.com.freport.mcustom.view.MyListView;
import www.sino.com.freport.model.ViewModel.IssueCheckBox;
import www.sino.com.freport.model.ViewModel.PhotoMode;
import www.sino.com.freport.presenter.report.issue.IssuePresenter;
import www.sino.com.freport.pview.report.issue.IssueView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.DebugLog;
import www.sino.com.freport.utils.IssueConfiguration;
import www.sino.com.freport.utils.UserInfoParametersSetUtils;
import www.sino.com.freport.utils.toolutils.ImageUtil;
import www.sino.com.freport.utils.toolutils.MiPictureHelper;
import www.sino.com.freport.utils.toolutils.SharePrefUtil;

/**
 * 内容：发布任务
 */
@ContentView(R.layout.activity_issue)
public class Issue extends BaseMvpActivity<IssueView, IssuePresenter> implements IssueView, TakePhoto {
    /**
     * The same list instance goes to the adapter and, through setParameters, to the presenter, so
     * it must be changed in place and never replaced by a new list.
     */
    private List<IssueCheckBox> datas = new ArrayList<IssueCheckBox>();
    private IssueAdapter2 adapter;
    @ViewInject(R.id.lv_details)
    private MyListView issuelist;
    @ViewInject(R.id.tv_issue)
    private TextView issue;
    /**
     * Request codes checked in onActivityResult: PHOTO_GRAPH for the camera result and
     * SELECT_PICTURE for the gallery pick.
     */
    private static final int PHOTO_GRAPH = 1;
    private static final int SELECT_PICTURE = 0;
    /**
     * Used both as the request code for CustomIssue and as the request code of the camera
     * permission request.
     */
    public static final int CUSTOM = 2;
    /**
     * Directory for camera output, resolved again on each takePicture call.
     */
    private String ALBUM_PATH;
    /**
     * Index into datas of the item that photos are attached to; read by takePicture and by both
     * photo branches of onActivityResult.
     */
    private int currentPostiton;
    private int showPosition;
    /**
     * Cleared by the delayed load in initData, so later initData calls do not schedule another
     * load.
     */
    private boolean isFirst = true;
    @ViewInject(R.id.img_loading)
    private ImageView img_loading;
    @ViewInject(R.id.main)
    private LinearLayout main;
    private AnimationDrawable anim;

    @ViewInject(R.id.tr_custom)
    private TableRow custom;//自定义按钮
    @ViewInject(R.id.tv_contact)
    private TextView tv_contact;

    private SelectPictureWindow selectPictureWindow;
    /**
     * Handles the two buttons of selectPictureWindow; the window is dismissed first, whichever
     * button was hit.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Without camera permission this click only requests it; no picture is taken
                    // until the user taps again.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // 申请相机权限
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.CAMERA},
                                CUSTOM);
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
    public IssuePresenter initPresenter() {
        return new IssuePresenter(context, mQueue);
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
        title.setText("发布调研需求");
        // onRestart checks this flag: if it is false on return, the whole list is reset before the
        // flag is set back to true.
        IssueConfiguration.IsActive = true;
    }

    @Override
    protected void initView() {
        anim = (AnimationDrawable) img_loading.getBackground();
        // Starts with an empty shared selection so items from an earlier issue are not carried
        // into this one.
        IssueConfiguration.IssueCheckBoxItems.clear();
        adapter = new IssueAdapter2(context, datas, mQueue);
        issuelist.setAdapter(adapter);
        // The adapter also receives the list's scroll events.
        issuelist.setOnScrollListener(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        if (isFirst) {
            // After 500 ms the loading image is shown, and setParameters runs before getDatas so
            // the presenter already holds the URL, parameters and target list.
            issuelist.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFirst = false;
                    img_loading.setVisibility(View.VISIBLE);
                    setParameters();
                    presenter.getDatas();
                }
            }, 500);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Every item has its name, album flag, photo paths and check state cleared, and items that
        // came from CustomIssue are removed.
        if (!IssueConfiguration.IsActive) {
            // Custom items are collected first and removed after the loop, because removing while
            // indexing through datas would skip the entry after each removal.
            List<IssueCheckBox> tempDatas = new ArrayList<IssueCheckBox>();
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isCustom) tempDatas.add(datas.get(i));
                datas.get(i).setName("");
                datas.get(i).setCanUseAlbum(false);
                datas.get(i).setPath(new ArrayList<PhotoMode>());
                datas.get(i).setCheck(false);
            }
            for (int i = 0; i < tempDatas.size(); i++) datas.remove(tempDatas.get(i));
            adapter.notifyDataSetChanged();
        }
        IssueConfiguration.IsActive = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loading animation before the reference is dropped.
        if (anim.isRunning()) {
            anim.stop();
        }
        anim = null;
    }

    @Override
    @OnClick({R.id.tv_issue,
            R.id.tr_custom,
            R.id.tv_contact
    })
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_issue:
                // Proceeds only when check passes; startActivityToNext still refuses an empty
                // selection.
                if (check()) startActivityToNext();
                break;
            case R.id.tr_custom:
                CommonUtil.showToast(context, "自定义需求");
                startActivityToCustom();
                break;
            case R.id.tv_contact:
                // Opening the contact page also finishes this screen with a fade transition.
                startActivity(new Intent(this, ConnectService.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    /**
     * Returns false at the first checked item whose sub-option list exists but has no checked
     * entry, naming its upname in a toast. Items with null contentData pass. For example, a
     * checked item with three unchecked sub-options fails, while an unchecked item is not
     * inspected at all.
     */
    private boolean check() {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isCheck()) {
                if (datas.get(i).getContentData() != null) {
                    boolean hasSelected = false;
                    for (int j = 0; j < datas.get(i).getContentData().size(); j++) {
                        if (datas.get(i).getContentData().get(j).isCheck()) hasSelected = true;
                    }
                    if (!hasSelected) {
                        CommonUtil.showToast(context, "请至少选中一项 " + datas.get(i).getUpname() + " 的选项");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void startActivityToNext() {
        // Rebuilds the shared selection from scratch in list order. It holds the same item
        // objects, which SelectShop and OrderForm then read.
        IssueConfiguration.IssueCheckBoxItems.clear();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isCheck()) {
                IssueConfiguration.IssueCheckBoxItems.add(datas.get(i));
            }
        }
        if (IssueConfiguration.IssueCheckBoxItems.size() > 0) {
            // The shared entries are the same objects, so clearing the checks here also sets
            // isCheck to false on the items just copied.
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setCheck(false);
            }
            startActivity(new Intent(context, SelectShop.class));
            adapter.notifyDataSetChanged();
        } else {
            CommonUtil.showToast(context, "至少选择一项任务");
        }
    }

    private void startActivityToCustom() {
        // The created item comes back under the CUSTOM request code in onActivityResult.
        startActivityForResult(new Intent(context, CustomIssue.class), CUSTOM);
    }

    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean result) {

    }

    @Override
    public void hasMore(boolean flag) {

    }

    @Override
    public void notifyData(Object t, Object... params) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        anim.start();
    }

    @Override
    public void hideLoading() {
        // Stops the animation and hides the image made visible by the delayed load in initData.
        anim.stop();
        img_loading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    @Override
    public void takephoto(List<IssueCheckBox> datas, int position) {
        setPhoto(position);
    }


    private void setPhoto(int position) {
    }

    private void selectPicture() {
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * An empty file is created and its path appended to the item before the camera starts, so a
     * cancelled capture must remove that last path again. Any exception, including a failure to
     * create the file, only shows a toast about camera permission.
     */
    private void takePicture(int position) {
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The millisecond timestamp in the name gives each shot its own file under ALBUM_PATH.
            File file = new File(ALBUM_PATH, "EXPLAM"+ System.currentTimeMillis()+ ".jpg");
            if (!file.exists()) file.createNewFile();
            String path = file.getAbsolutePath();
            datas.get(position).getPath().add(new PhotoMode(path));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, PHOTO_GRAPH);
        } catch (Exception e) {
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The camera and gallery branches call super themselves and return, so super runs once per
        // result. CUSTOM falls through to default and reaches the final super call.
        switch (requestCode) {

            case PHOTO_GRAPH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // The path was already added in takePicture, so a successful capture only
                        // needs a refresh.
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        // no photo was taken: drop the path added in takePicture and its empty file
                        List<PhotoMode> paths = datas.get(currentPostiton).getPath();
                        new File(paths.remove(paths.size() - 1).getPath()).delete();
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            case SELECT_PICTURE:

                // Only RESULT_OK is handled; a cancelled pick adds nothing.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String path;
                        // 小米机型使用专用方法获取图片路径
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri selectedImage = data.getData();
                            path = MiPictureHelper.getPath(context, selectedImage);
                        } else {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Uri selectedImage = data.getData();
                            /*
                             * 通过内容接解析器获得图片路径
                             */
                            CursorLoader loader = new CursorLoader(this, selectedImage, proj, null,
                                    null, null);
                            Cursor cursor = loader.loadInBackground();
                            // Reads the file path from the DATA column of the first row.
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                        }
                        // Null or empty paths are skipped, so nothing is attached when the path
                        // cannot be resolved.
                        if (path != null && path.length() > 0) {
                            datas.get(currentPostiton).getPath().add(new PhotoMode(path));
                            adapter.notifyDataSetChanged();
                        }
                        break;

                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            case CUSTOM:
                // A null data leaves the list unchanged. Otherwise the result extra is put at
                // index 0 so the new item shows first.
                if(data != null) {
                    IssueCheckBox issueCheckBox = (IssueCheckBox) data.getSerializableExtra("result");
                    datas.add(0, issueCheckBox);
                    adapter.notifyDataSetChanged();
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Passes the stored KEY preference, run through
     * UserInfoParametersSetUtils.setUserInfoParameter, to the presenter together with
     * Settings.mytasks2 and the datas list.
     */
    private void setParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        presenter.setParameters(Settings.mytasks2, UserInfoParametersSetUtils.setUserInfoParameter(map), datas);
        DebugLog.e("TAG", Settings.mytasks2);
    }
}
