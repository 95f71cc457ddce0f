/*
 * Two-step download contract: set the source URL and target path, then start.
 */
package www.sino.com.freport.http;

public interface FileRequestBiz {
    void setFileRequsetBizParameters(String url, String target);

    void requestForData(OnFileRequestListener listener);
}
