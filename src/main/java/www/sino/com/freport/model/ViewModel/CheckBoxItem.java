/*
 * Pairs a fixed title with editable content that starts as "", so getContent returns "" before any
 * setContent call.
 */
package www.sino.com.freport.model.ViewModel;

/**
 * 一行：标题 + 输入的内容
 */
public class CheckBoxItem {
    private String title;
    private String content = "";

    public CheckBoxItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
