/*
 * Shows survey-request categories in a list and lets the user tick them and their options, attach
 * photos to each row from the camera or gallery, add custom rows and then publish. The datas list
 * is handed to IssuePresenter and also backs IssueAdapter2, so every change is made on that one
 * list and followed by notifyDataSetChanged. Publishing validates with check, copies the ticked
 * rows into the static IssueConfiguration.IssueCheckBoxItems and opens SelectShop. The static
 * IssueConfiguration.IsActive flag is set true here, and finding it false in onResume triggers
 * onRestart, which clears selections and drops custom rows. currentPostiton carries the row index
 * from a photo request to onActivityResult.
 */
package www.sino.com.freport.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.utils.Settings;
import www.sino.com.freport.activity.report.issue.ConnectService;
import www.sino.com.freport.activity.report.issue.CustomIssue;
import www.sino.com.freport.activity.report.issue.SelectShop;
import www.sino.com.freport.adapter.IssueAdapter2;
import www.sino.com.freport.callback.PicShowCallback;
import www.sino.com.freport.callback.TakePhoto;
import www.sino.com.freport.fragment.base.BaseMvpFragment;
import www.sino.com.freport.mcustom.popwindow.PicShowPopWindow;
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

public class IssueFragment extends BaseMvpFragment<IssueView, IssuePresenter> implements IssueView, AdapterView.OnItemClickListener, TakePhoto {
    /**
     * Request codes 0, 1 and 2 (with CUSTOM) tell results apart in onActivityResult, so they must
     * stay distinct.
     */
    private static final int SELECT_PICTURE = 0;
    private static final int PHOTO_GRAPH = 1;

    public static final int CUSTOM = 2;
    /**
     * Set again on every takePicture call, from ImageUtil.getPath for the "FReport/imgpath"
     * folder.
     */
    private String ALBUM_PATH;
    /**
     * Row index of the latest photo request; onActivityResult adds to or removes from this row, so
     * it must not change between launching the camera or gallery and the result arriving.
     */
    private int currentPostiton;
    private LinearLayout main;
    private TextView title, issuentn;
    private TextView issue, contact;
    private ImageView back, img_loading;
    private TableRow custom;
    private MyListView issuelist;
    private AnimationDrawable anim;
    private IssueAdapter2 adapter;
    /**
     * The same instance is given to the adapter and to presenter.setParameters, and notifyData
     * only calls notifyDataSetChanged, so rows must be changed by mutating this list, never by
     * assigning a new one.
     */
    private List<IssueCheckBox> datas = new ArrayList<>();

    private SelectPictureWindow selectPictureWindow;
    /**
     * Guards the initial fetch; it is cleared inside the delayed runnable, not when initData is
     * called.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_issue, container, false);
    }

    @Override
    protected void initView() {
        IssueConfiguration.IsActive = true;
        main = (LinearLayout) getView().findViewById(R.id.main);
        title = (TextView) getView().findViewById(R.id.title);
        title.setText("发布调研需求");
        img_loading = (ImageView) getView().findViewById(R.id.img_loading);
        // The loading animation is the background drawable of img_loading; showLoading and
        // hideLoading start and stop it, and onDestroy stops it and nulls it.
        anim = (AnimationDrawable) img_loading.getBackground();
        issuentn = (TextView) getView().findViewById(R.id.function);
        issuentn.setVisibility(View.VISIBLE);
        issuentn.setText("发布");
        // This "发布" button is handled by the R.id.function case in onClick, which runs check and
        // then startActivityToNext.
        issuentn.setOnClickListener(this);
        back = (ImageView) getView().findViewById(R.id.back);
        back.setVisibility(View.INVISIBLE);
        issuelist = (MyListView) getView().findViewById(R.id.lv_details);
        custom = (TableRow) getView().findViewById(R.id.tr_custom);
        custom.setOnClickListener(this);
        issue = (TextView) getView().findViewById(R.id.tv_issue);
        issue.setOnClickListener(this);
        issue.setVisibility(View.GONE);
        contact = (TextView) getView().findViewById(R.id.tv_contact);
        contact.setOnClickListener(this);
        // The adapter shares datas and mQueue and also acts as the list's scroll listener.
        adapter = new IssueAdapter2(context, datas, mQueue);
        issuelist.setAdapter(adapter);
        issuelist.setOnScrollListener(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the first call fetches; after the runnable sets isFirst to false, later initData
        // calls do nothing here.
        if (isFirst) {
            issuelist.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isFirst = false;
                    img_loading.setVisibility(View.VISIBLE);
                    // setParameters must run before getDatas because it gives the presenter the
                    // URL, the request parameters and the target list.
                    setParameters();
                    presenter.getDatas();
                }
            }, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If IsActive is found false at resume, the form is reset first; the flag is then set true
        // again so the next resume does not reset.
        if (!IssueConfiguration.IsActive) {
            onRestart();
        }
        IssueConfiguration.IsActive = true;
    }

    /**
     * 界面恢复后将数值归零
     */

    protected void onRestart() {
        // Custom rows are collected first and removed in a second pass, because removing by index
        // inside the first loop would skip the element after each removal. For example, [custom A,
        // preset B] becomes [B], with B's name, photos, album flag and check cleared.
        List<IssueCheckBox> tempDatas = new ArrayList<>();
        int i;
        for (i = 0; i < datas.size(); i++) {
            if (datas.get(i).isCustom) {
                tempDatas.add(datas.get(i));
            }
            datas.get(i).setName("");
            datas.get(i).setCanUseAlbum(false);
            // Each row gets its own new list, so photo lists are never shared between rows.
            datas.get(i).setPath(new ArrayList<PhotoMode>());
            datas.get(i).setCheck(false);
        }
        for (i = 0; i < tempDatas.size(); i++) {
            datas.remove(tempDatas.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (anim.isRunning()) {
            anim.stop();
        }
        anim = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @OnClick({R.id.tr_custom, R.id.tv_issue, R.id.tv_contact, R.id.function})
    @Override
    public void onClick(View v) {
        // Routes the custom row to CustomIssue, the contact entry to ConnectService and the
        // publish button to validation; other ids do nothing.
        switch (v.getId()) {
            case R.id.tr_custom: {
                CommonUtil.showToast(context, "自定义需求");
                startActivityToCustom();
                break;
            }
            case R.id.tv_contact: {
                startActivity(new Intent(context, ConnectService.class));
                break;
            }
            case R.id.function: {
                if (check()) {
                    startActivityToNext();
                }
                break;
            }
        }
    }

    /**
     * 检查每个调研类别的任意选项是否被选中
     */
    private boolean check() {
        // For each ticked row that has content data, at least one sub-option must be ticked. The
        // first row that fails shows a toast naming its upname and stops the check. Unticked rows
        // and rows with null content data pass, and an empty list returns true.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isCheck() && datas.get(i).getContentData() != null) {
                boolean hasSelected = false;
                for (int j = 0; j < datas.get(i).getContentData().size(); j++) {
                    if (datas.get(i).getContentData().get(j).isCheck()) {
                        hasSelected = true;
                    }
                }
                if (!hasSelected) {
                    CommonUtil.showToast(context, "请至少选中一项 " + datas.get(i).getUpname() + " 的选项");
                    return false;
                }
            }
        }
        return true;
    }

    private void startActivityToNext() {
        // The shared static list is cleared, then filled with references to the ticked rows.
        // Unticking datas afterwards also clears isCheck on those same objects in
        // IssueCheckBoxItems.
        IssueConfiguration.IssueCheckBoxItems.clear();
        int i;
        for (i = 0; i < datas.size(); i++) {
            if (datas.get(i).isCheck()) {
                IssueConfiguration.IssueCheckBoxItems.add(datas.get(i));
            }
        }
        if (IssueConfiguration.IssueCheckBoxItems.size() > 0) {
            for (i = 0; i < datas.size(); i++) {
                datas.get(i).setCheck(false);
            }
            adapter.notifyDataSetChanged();
            startActivity(new Intent(context, SelectShop.class));
        } else {
            CommonUtil.showToast(context, "至少选择一项任务");
        }
    }

    private void startActivityToCustom() {
        // The created row comes back through onActivityResult under CUSTOM.
        startActivityForResult(new Intent(context, CustomIssue.class), CUSTOM);
    }

    @Override
    public void takephoto(List<IssueCheckBox> datas, int position) {
        setPhoto(position);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chooser is closed before acting on either button.
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo: {
                    // Without the camera permission, only the request (code 2) is made and no
                    // photo is taken on this tap.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture(currentPostiton);
                    }
                    break;
                }
                case R.id.btn_pick_photo: {
                    selectPicture();
                    break;
                }
            }
        }
    };

    private void setPhoto(int position) {
        currentPostiton = position;
        // A row that already has photos opens the preview pop-up, whose delete callback removes by
        // index from that row's list. An empty row opens the camera/gallery chooser anchored at
        // the bottom of main.
        if (datas.get(position).getPath().size() > 0) {
            new PicShowPopWindow((Activity) context, datas.get(position).getPath(), null, 0, true, new PicShowCallback() {
                @Override
                public void deletePic(int pos) {
                    datas.get(position).getPath().remove(pos);
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
            selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void selectPicture() {
        // The gallery result returns under SELECT_PICTURE and is resolved to a file path in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    private void takePicture(int position) {
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的存储路径
            File file = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            String path = file.getAbsolutePath();
            datas.get(position).getPath().add(new PhotoMode(path));
            // The camera writes the full-size image into this file, so a RESULT_OK result only
            // needs a list refresh.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, PHOTO_GRAPH);
        } catch (Exception e) {
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PICTURE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        String url = "";
                        // On devices whose brand contains "xiaomi", the path is resolved by
                        // MiPictureHelper. Elsewhere the DATA column is queried, with
                        // loadInBackground called directly so it runs on the current thread.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri uri_xiao = data.getData();
                            url = MiPictureHelper.getPath(context, uri_xiao);
                        } else {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            // 好像是android多媒体数据库的封装接口
                            CursorLoader cursorLoader = new CursorLoader(
                                    context, data.getData(), proj, null,
                                    null, null);
                            // 这个接口给我们返回来的是由cursor游标组成的表
                            Cursor cursor = cursorLoader.loadInBackground();
                            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                            cursor.moveToFirst();
                            // 图片在的路径
                            url = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                        }
                        // A null or empty path adds nothing to the row.
                        if (url != null && url.length() > 0) {
                            datas.get(currentPostiton).getPath().add(new PhotoMode(url));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                // Each photo case calls super itself and returns, so super runs once for every
                // result; CUSTOM and unknown codes reach the final super call.
                super.onActivityResult(requestCode, resultCode, data);
                return;
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        // no photo was taken: drop the path added in takePicture and its empty file
                        List<PhotoMode> paths = datas.get(currentPostiton).getPath();
                        // Removing the last entry works only because takePicture appended it to
                        // the end of the list for the same currentPostiton row.
                        new File(paths.remove(paths.size() - 1).getPath()).delete();
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;

            case CUSTOM:
                // A null intent, as when CustomIssue returns no data, adds nothing. Otherwise the
                // new row goes to index 0 so it is shown first; rows with isCustom set are the
                // ones onRestart later removes.
                if (data != null) {
                    IssueCheckBox issueCheckBox = (IssueCheckBox) data.getSerializableExtra("result");
                    datas.add(0, issueCheckBox);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public IssuePresenter initPresenter() {
        return new IssuePresenter(context, mQueue);
    }

    /**
     * Presenter status notifications are ignored here; progress is shown only through showLoading
     * and hideLoading.
     */
    @Override
    public void noNet() {

    }

    @Override
    public void timeOut() {

    }

    @Override
    public void hasDate(boolean hasData) {

    }

    @Override
    public void hasMore(boolean isMore) {

    }

    @Override
    public void notifyData(Object o, Object... params) {
        // Both arguments are ignored; the shared list has already been changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // img_loading was made visible in the initData runnable before the fetch began.
        anim.start();
    }

    @Override
    public void hideLoading() {
        anim.stop();
        img_loading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMessage(String msg) {
        CommonUtil.showToast(context, msg);
    }

    private void setParameters() {
        Map<String, String> map = new HashMap<>();
        // The stored "KEY" value goes through UserInfoParametersSetUtils before it reaches the
        // presenter.
        map.put("key", SharePrefUtil.getString(context, "KEY", ""));
        // 获取首页数据
        presenter.setParameters(Settings.mytasks2, UserInfoParametersSetUtils.setUserInfoParameter(map), datas);
        // Logs the request URL under the "TAG" tag.
        DebugLog.e("TAG", Settings.mytasks2);
    }
}
