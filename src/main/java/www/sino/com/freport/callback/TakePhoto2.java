/*
 * Mirrors TakePhoto over PhotoMode lists; one class cannot implement both, because the two generic
 * List parameters erase to the same signature.
 */
package www.sino.com.freport.callback;

import java.util.List;

import www.sino.com.freport.model.ViewModel.PhotoMode;

/**
 * IssueCheckBox的变种类,因为有两个TakePhoto回调无法进行区分
 */
public interface TakePhoto2 {
    void takephoto(List<PhotoMode> datas, int position);
}
