/*
 * Wraps one mutable path string. It is Serializable like IssueCheckBox, which keeps a list of
 * these.
 */
package www.sino.com.freport.model.ViewModel;

import java.io.Serializable;

/**
 * 一张图片的本地路径；"" 表示“添加图片”格
 */
public class PhotoMode implements Serializable {
    private String path;

    public PhotoMode(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
