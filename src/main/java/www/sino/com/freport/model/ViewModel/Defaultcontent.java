/*
 * Static, mutable fields shared by the whole process: whatever one screen sets, any later reader
 * sees.
 */
package www.sino.com.freport.model.ViewModel;

/**
 * 分享内容：链接和文字由报告页填入
 */
public class Defaultcontent {
    public static String url = "";
    public static String text = "";
    public static String title = "调研报告";
    public static String imageurl = "";
}
