/*
 * Gives the owner the index of the picture the user chose to delete.
 */
package www.sino.com.freport.callback;

/**
 * 照片显示回调
 */
public interface PicShowCallback {
    void deletePic(int position);
}
