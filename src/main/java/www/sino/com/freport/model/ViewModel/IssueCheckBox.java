/*
 * Holds one research task or custom need: group title and name fixed at construction, plus a
 * mutable name, id, photos, research items and flags.
 */
package www.sino.com.freport.model.ViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import www.sino.com.freport.model.NetModel.TaskListMode2;

/**
 * 一项调研任务（或自定义需求）：分组标题、任务名、说明、图片、调研项及选中/编辑状态
 */
public class IssueCheckBox implements Serializable {
    private String uptitle;
    private String upname;
    private String name;
    private String id;
    /**
     * Starts as an empty list, and getPath hands out this same list, so photos added through it
     * change this task's list directly.
     */
    private List<PhotoMode> path = new ArrayList<>();
    /**
     * Stays null until setContentData is called.
     */
    private List<TaskListMode2.ResearchInfoDate2> contentData;
    /**
     * Starts false; set through setCanUseAlbum.
     */
    private boolean canUseAlbum = false;
    private boolean isCheck = false;
    private boolean isEdit = false;
    /**
     * Public field without accessors, read and written directly.
     */
    public boolean isCustom = false;

    /**
     * name and id are not set here and stay null until setName and setId are called.
     */
    public IssueCheckBox(String uptitle, String upname) {
        this.uptitle = uptitle;
        this.upname = upname;
    }

    public String getUptitle() {
        return uptitle;
    }

    public String getUpname() {
        return upname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<PhotoMode> getPath() {
        return path;
    }

    public void setPath(List<PhotoMode> path) {
        this.path = path;
    }

    public List<TaskListMode2.ResearchInfoDate2> getContentData() {
        return contentData;
    }

    public void setContentData(List<TaskListMode2.ResearchInfoDate2> contentData) {
        this.contentData = contentData;
    }

    public boolean isCanUseAlbum() {
        return canUseAlbum;
    }

    public void setCanUseAlbum(boolean canUseAlbum) {
        this.canUseAlbum = canUseAlbum;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
