/*
 * Holds a parent entry with its own checked flag and a list of child CheckBoxMode entries.
 */
package www.sino.com.freport.model.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxGroud {

    private String id;
    private String name;
    private String imgPath;
    private boolean isCheck = false;//判断父项是否选中，默认是false

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private List<CheckBoxMode> datas = new ArrayList<>();

    public String getImgPath() {
        return imgPath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public List<CheckBoxMode> getDatas() {
        return datas;
    }

    /**
     * The given list replaces the default empty one, so passing null leaves datas null; the flag
     * starts false and imgPath stays null.
     */
    public CheckBoxGroud(String id, String name, List<CheckBoxMode> data) {
        this.id = id;
        this.name = name;
        this.datas = data;
    }
}
