/*
 * Photo request hook; IssueFragment implements it by opening a chooser or preview.
 */
package www.sino.com.freport.callback;

import java.util.List;

import www.sino.com.freport.model.ViewModel.IssueCheckBox;

public interface TakePhoto {
    void takephoto(List<IssueCheckBox> datas, int position);
}
