/*
 * Lets the user define a custom issue: a name, an explanation, up to nine photos and a yes/no
 * choice. Photos sit in a grid backed by a list that always ends with one empty "add" slot.
 * Tapping the empty slot opens a picker for camera or gallery. Tapping a filled slot opens a
 * preview that can delete the photo. The camera and gallery results fill the slot chosen in
 * onItemClick and append a new empty slot. On confirm, the fields are checked and the entries are
 * packed into an IssueCheckBox that is returned to the caller with result code 2.
 */
package www.sino.com.freport.activity.report.issue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.activity.base.BaseMvpActivity;
import www.sino.com.freport.adapter.PhotoAdapter;
import www.sino.com.freport.callback.PicShowCallback;
import www.sino.com.freport.mcustom.popwindow.PicShowPopWindow;
import www.sino.com.freport.mcustom.popwindow.SelectPictureWindow;
import www.sino.com.freport.mcustom.view.MyGridView;
import www.sino.com.freport.model.ViewModel.IssueCheckBox;
import www.sino.com.freport.model.ViewModel.PhotoMode;
import www.sino.com.freport.presenter.report.ReportPresenter;
import www.sino.com.freport.pview.report.ReportView;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.toolutils.ImageUtil;
import www.sino.com.freport.utils.toolutils.MiPictureHelper;

@ContentView(R.layout.activity_customissue)
public class CustomIssue extends BaseMvpActivity<ReportView, ReportPresenter> implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.ed_issuename)
    private EditText issuename;
    @ViewInject(R.id.ed_explain)
    private EditText explain;
    @ViewInject(R.id.tv_count)
    private TextView count;
    @ViewInject(R.id.tv_issue)
    private TextView issue;
    /**
     * Backing list for the photo grid; the last entry is the empty placeholder, so the photo count
     * is size minus one.
     */
    private List<PhotoMode> datas = new ArrayList<>();
    private PhotoAdapter adapter;
    @ViewInject(R.id.gv_example)
    private MyGridView gv_example;//任务示例
    /**
     * Folder for camera output, resolved afresh on each takePicture call.
     */
    private String ALBUM_PATH;
    /**
     * Index of the empty slot the user tapped. The camera and gallery results write into this
     * slot.
     */
    private int currentPostiton;
    private SelectPictureWindow selectPictureWindow;
    @ViewInject(R.id.img_approve)
    private ImageView approve;
    @ViewInject(R.id.img_approvenot)
    private ImageView approvenot;//同意采用 和 不同意
    /**
     * Defaults to false, so the returned item disallows album use unless the agree toggle is
     * tapped.
     */
    private boolean isApprove = false;

    @Override
    public ReportPresenter initPresenter() {
        return new ReportPresenter(context, mQueue);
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
        // The counter starts at zero because the grid holds only the placeholder at this point.
        count.setText("共 0/9 张");
        title.setText("自定义需求");
    }

    @Override
    protected void initView() {
        // Seeds the single empty placeholder that the adapter shows as the add-photo cell.
        datas.add(new PhotoMode(""));
        adapter = new PhotoAdapter(context, datas);
        gv_example.setAdapter(adapter);
        gv_example.setOnItemClickListener(this);
    }

    @Override
    @OnClick({R.id.tv_sure, R.id.tv_contact, R.id.img_approve,R.id.img_approvenot})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_approve://同意采集
                setApprove(true);
                break;
            case R.id.img_approvenot://不同意采集
                setApprove(false);
                break;
            case R.id.tv_sure:
                if (check()) {
                    // drop the trailing empty "add photo" slot before returning the photos
                    IssueCheckBox item = new IssueCheckBox("自定义", issuename.getText().toString());
                    item.setName(explain.getText().toString().trim());
                    datas.remove(datas.size() - 1);
                    item.getPath().addAll(datas);
                    item.setCanUseAlbum(isApprove);
                    item.setCheck(true);
                    item.isCustom=true;
                    // The result is carried in the "result" extra under code 2; the caller tells
                    // this result apart from others by that code.
                    Intent intent = new Intent();
                    intent.setClass(this, Issue.class);
                    intent.putExtra("result", item);
                    setResult(2, intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                break;
            case R.id.tv_contact:
                // Switches to the customer-service form and closes this screen, so no result is
                // returned to the caller.
                startActivity(new Intent(this, ConnectService.class));
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Both text checks use the raw
     * text, so a name or explanation made only of spaces passes. The photo check looks only at
     * slot 0, because the first photo always lands there: an empty path at index 0 means nothing
     * has been added yet.
     */
    private boolean check() {
        if (TextUtils.isEmpty(issuename.getText().toString())) {
            CommonUtil.showToast(context, "请填写任务名称");
            return false;
        } else if (TextUtils.isEmpty(explain.getText().toString())) {
            CommonUtil.showToast(context, "请填写说明");
            return false;
        } else if (TextUtils.isEmpty(datas.get(0).getPath())) {
            CommonUtil.showToast(context, "请填充照片");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same pattern as the sex toggle elsewhere: the chosen icon is selected and the other is
     * deselected.
     */
    private void setApprove(boolean isAppr) {
        isApprove = isAppr;
        if (isAppr) {
            approve.setImageResource(R.mipmap.fr_select2);
            approvenot.setImageResource(R.mipmap.fr_unselect2);
        } else {
            approve.setImageResource(R.mipmap.fr_unselect2);
            approvenot.setImageResource(R.mipmap.fr_select2);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果有则是放大图片,并提供删除按钮
        if (!TextUtils.isEmpty(datas.get(position).getPath())) {
            // Passes the live list and index to the preview window. The delete callback removes
            // that entry and recounts excluding the placeholder. For example, three photos plus
            // the placeholder is four entries; deleting one leaves three, so the counter shows "共
            // 2/9 张".
            new PicShowPopWindow((Activity) context, datas, null, position, true, new PicShowCallback() {
                @Override
                public void deletePic(int position) {
                    datas.remove(position);
                    count.setText("共 " + (datas.size() - 1) + "/9 张");
                    adapter.notifyDataSetChanged();
                }
            });
        } else { //无则是选图片
            // Remembered so the result handlers know which slot to fill once the picker returns.
            currentPostiton = position;
            selectPictureWindow = new SelectPictureWindow(context, itemsOnClick);
            selectPictureWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before branching, so it closes for any button, including
            // unknown ids.
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 申请摄像头权限
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Requests the camera permission with request code 2 and does not open the
                        // camera here. A later tap on the button is needed once the permission is
                        // granted.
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

    /**
     * Request codes that tell apart the two kinds of result in onActivityResult.
     */
    private static final int SELECT_PICTURE = 0, PHOTO_GRAPH = 1;

    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * Reserves the slot by writing the file path into it before the camera starts. The result
     * handler then only has to append a new placeholder on success, or blank the path on cancel.
     * The timestamp in the file name keeps each capture in its own file. Any exception, including
     * failing to create the file, ends in a toast and no camera launch.
     */
    private void takePicture(int i) {
        ALBUM_PATH = ImageUtil.getPath(context, "FReport/imgpath");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            String imgPath = file.getAbsolutePath();
            datas.get(i).setPath(imgPath);
            // The camera app writes the full image to this file URI rather than returning it in
            // the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, PHOTO_GRAPH);
        } catch (Exception e) {
            CommonUtil.showToast(context, "请开启照相机权限");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_PICTURE:
                switch (resultCode) {
                    case RESULT_OK:
                        String picPath = null;
                        //quick fix for Xiaomi gallery
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            Uri originaluri = data.getData();
                            picPath = MiPictureHelper.getPath(context, originaluri);
                        } else {
                            // Resolves the picked content URI to a file path by querying its
                            // MediaStore DATA column and reading the first row.
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Uri uri = data.getData();
                            CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);
                            Cursor cursor = loader.loadInBackground();
                            cursor.moveToFirst();
                            picPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                        }
                        // A path is stored only when one was resolved. The counter is set from the
                        // size before the new placeholder is appended. For example, [""] becomes
                        // [p1], shows "共 1/9 张", and then grows to [p1, ""].
                        if (null != picPath && picPath.length() > 0) {
                            datas.get(currentPostiton).setPath(picPath);
                            count.setText("共 " + datas.size() + "/9 张");
                            datas.add(new PhotoMode(""));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case RESULT_OK:
                        // Same counting order as the gallery branch: the slot already holds the
                        // path from takePicture, so size equals the number of photos.
                        count.setText("共 " + datas.size() + "/9 张");
                        datas.add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        // no photo was taken: free the slot reserved in takePicture
                        datas.get(currentPostiton).setPath("");
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
