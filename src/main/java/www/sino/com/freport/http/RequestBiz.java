/*
 * Two-step request contract: set the URL and form parameters, then send.
 */
package www.sino.com.freport.http;

import java.util.Map;

public interface RequestBiz {
    void setRequsetBizParameters(String url, Map<String, String> parameters);

    void requestForData(OnRequestListener listener);
}
