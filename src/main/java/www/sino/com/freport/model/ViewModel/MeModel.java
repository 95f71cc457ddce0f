/*
 * Holds an icon resource id, a name and content text; only the content can change after
 * construction.
 */
package www.sino.com.freport.model.ViewModel;

public class MeModel {

    /**
     * The constructor always overwrites this empty default, so passing null leaves content null.
     */
    private String content = "";
    private String name;
    private int resource_icon;

    public MeModel(int resource_icon, String name, String content) {
        this.resource_icon = resource_icon;
        this.name = name;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getResource_icon() {
        return resource_icon;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
