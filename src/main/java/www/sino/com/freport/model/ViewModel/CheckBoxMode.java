/*
 * Holds one child entry: an id, its shown text and a checked flag that starts false and changes
 * only through setCheck.
 */
package www.sino.com.freport.model.ViewModel;

public class CheckBoxMode {

    private String id;
    private String content;
    private String imgPath;
    private boolean isCheck = false;//判断子项是否选中，默认是false

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public CheckBoxMode(String id, String content) {
        this.content = content;
        this.id = id;
    }
}
