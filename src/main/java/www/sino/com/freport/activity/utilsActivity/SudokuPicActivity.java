/*
 * Shows a grid of photo slots backed by the shared list `datas` and lets the user fill a slot from
 * the camera or the gallery. The adapter reports a tapped slot to `takephoto`. A slot that already
 * has a path opens a preview with delete; an empty slot remembers its position and opens the
 * chooser, whose buttons lead to `takePicture` or `selectPicture`. The new picture fills that slot,
 * and `onActivityResult` appends a new empty slot to `datas` and refreshes the grid. `back` returns
 * the whole list to the caller.
 */
package www.sino.com.freport.activity.utilsActivity;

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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import www.sino.com.freport.R;
import www.sino.com.freport.activity.base.BaseActivity;
import www.sino.com.freport.activity.report.issue.SelectShop;
import www.sino.com.freport.adapter.PhotoSudokuAdapter;
import www.sino.com.freport.callback.PicShowCallback;
import www.sino.com.freport.callback.RegionSelectCallback;
import www.sino.com.freport.callback.TakePhoto2;
import www.sino.com.freport.mcustom.popwindow.PicShowPopWindow;
import www.sino.com.freport.mcustom.popwindow.SelectPictureWindow;
import www.sino.com.freport.mcustom.view.MyGridView;
import www.sino.com.freport.model.ViewModel.PhotoMode;
import www.sino.com.freport.utils.CommonUtil;
import www.sino.com.freport.utils.toolutils.ImageUtil;
import www.sino.com.freport.utils.toolutils.MiPictureHelper;

/**
 * 拍照、存图模块（3*3）（拍照上传）
 *
 */
@ContentView(R.layout.pop_sudokupic)
public class SudokuPicActivity extends BaseActivity implements
        TakePhoto2 {

    /**
     * Anchor view for the chooser popup, which is shown at its bottom centre.
     */
    @ViewInject(R.id.main)
    private LinearLayout main;

    private PhotoSudokuAdapter adapter;
    /**
     * Shared by the adapter, the preview popup and `onActivityResult`; additions and removals are
     * followed by `notifyDataSetChanged` so the grid redraws.
     */
    private List<PhotoMode> datas = new ArrayList<>();

    private RegionSelectCallback popBackCallback;

    @Override
    public boolean whetherInitLocation() {
        return false;
    }

    @Override
    public boolean whetherBackEffect() {
        return false;
    }

    private SelectPictureWindow selectPictureWindow;
    /**
     * Holds the slot chosen in `takephoto` until the chooser's button is clicked, because the
     * click listener gets no position of its own.
     */
    private int currentPostiton;
    @ViewInject(R.id.gv_example)
    private MyGridView gv_example;

    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }

    @Override
    protected void initView() {
        datas.add(new PhotoMode(""));
        // The activity is passed in as the `TakePhoto2` callback, so taps on grid items arrive in
        // `takephoto`.
        adapter = new PhotoSudokuAdapter(context,datas,SudokuPicActivity.this);
        gv_example.setAdapter(adapter);
    }

    @ViewInject(R.id.tv_sure)
    private TextView sure;

    @Override
    @OnClick(R.id.tv_sure)
    public void onClick(View v) {
        back();
    }

    /**
     * Returns the list with result code `RESULT_FIRST_USER`, not `RESULT_OK`, so the caller must
     * test for that code. The `Serializable` cast works because `datas` is created as an
     * `ArrayList`.
     */
    private void back(){
        Intent intent = new Intent();
        intent.setClass(SudokuPicActivity.this,SelectShop.class);
        intent.putExtra("result", (Serializable) datas);
        setResult(Activity.RESULT_FIRST_USER, intent);
        finish();
        // Called after `finish` so that the closing uses the fade animations.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    private Window window;

    //拍照、存图相关（Start）SELECT_PICTURE PHOTO_GRAPH
    private static final int SELECT_PICTURE = 0;
    private static final int PHOTO_GRAPH = 1;

    /**
     * Set again on every `takePicture` call, before the target file is built.
     */
    private String ALBUM_PATH;


    /**
     * 从系统相册选择图片
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, SELECT_PICTURE);
    }

    /**
     * Creates an empty target file such as "EXPLAM" + millis + ".jpg" in the album folder, then
     * starts the camera with that file as `EXTRA_OUTPUT`. Any exception, from creating the file or
     * from starting the camera, ends in the permission toast.
     */
    private void takePicture(int i) {
        ALBUM_PATH = ImageUtil.getPath(context,"FReport/imgpath");

            Uri origUri;
            try {
                Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(ALBUM_PATH, "EXPLAM" + System.currentTimeMillis()
                        + ".jpg");
                if (!f.exists()) {
                    f.createNewFile();
                }

                String path = f.getAbsolutePath();
                // The path is stored on slot `i` before the camera starts, because
                // `onActivityResult` never reads a path back from the camera result.
                datas.get(i).setPath(path);
                origUri = Uri.fromFile(f);

                getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
                startActivityForResult(getImageByCamera, PHOTO_GRAPH);
            } catch (Exception e) {
                datas.get(i).setPath("");
                CommonUtil.showToast(context,"请开启照相机权限");
            }
    }

    @Override
    public void takephoto(List<PhotoMode> backdatas,int i) {

        // A non-empty path means the slot already holds a picture, so it is previewed instead of
        // filled.
        if (!TextUtils.isEmpty(datas.get(i).getPath())) {
            new PicShowPopWindow((Activity) context, datas, null, i, true,
                    new PicShowCallback() {

                        @Override
                        public void deletePic(int i) {
                            // Removes the entry by the index the popup reports, which shifts every
                            // later slot down by one.
                            datas.remove(i);
                            adapter.notifyDataSetChanged();
                        }
                    });
        } else {
                currentPostiton = i;
                selectPictureWindow = new SelectPictureWindow(
                        context, itemsOnClick);
                selectPictureWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, 0);

        }
    }

    // 为弹出窗口实现监听类，用于拍照、相册。
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed first, for every button.
            selectPictureWindow.dismiss();
            switch (v.getId()) {
                // 拍照
                case R.id.btn_take_photo:

                    // When camera permission is not yet granted, this tap only requests it, with
                    // request code 2, and takes no photo.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 2);
                    } else {
                        takePicture(currentPostiton);
                    }


                    break;
                // 从图库选择图片
                case R.id.btn_pick_photo:
                    selectPicture();
                    break;
                default:
                    break;
            }
        }
    };
    //拍照、存图相关（End)

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch ends in `super.onActivityResult`, whatever the result code is.
        switch (requestCode) {
            case SELECT_PICTURE:
                switch (resultCode) {
                    case Activity.RESULT_OK:

                        Uri uri = null;
                        String path=null;
                        // The device brand decides how the picked URI becomes a file path: one
                        // brand uses `MiPictureHelper`, and all others query the `MediaStore` DATA
                        // column.
                        if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                            uri = data.getData();
                            path = MiPictureHelper.getPath(context, uri);

                        } else {
                            String[] proj = {MediaStore.Images.Media.DATA};
                            uri = data.getData();
                            CursorLoader loader = new CursorLoader(SudokuPicActivity.this, uri, proj, null, null, null);

                            // Calling `loadInBackground` directly runs the query on the current
                            // thread, so the path is ready on the next line.
                            Cursor cursor = loader.loadInBackground();
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();

                            Log.e("TAG", "path>>" + path);
                        }
                        // Only a non-empty path fills the tapped slot, followed by a new empty one;
                        // a null or empty one is dropped without any message.
                        if (path != null && path.length()>0) {


                            datas.get(currentPostiton).setPath(path);
                            datas.add(new PhotoMode(""));
                            adapter.notifyDataSetChanged();
                        }
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
            case PHOTO_GRAPH:
                switch (resultCode) {
                    case RESULT_OK:
                        // The camera branch appends an entry with an empty path; the picture's
                        // path stays on the slot set in `takePicture`.
                        datas.add(new PhotoMode(""));
                        adapter.notifyDataSetChanged();
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                    default:
                        // Cancelled: the slot is empty again and the camera's empty file goes.
                        new File(datas.get(currentPostiton).getPath()).delete();
                        datas.get(currentPostiton).setPath("");
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
