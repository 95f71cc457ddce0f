/*
 * Contract for storing an upload URL together with its xUtils form parameters.
 */
package www.sino.com.freport.http;

import com.lidroid.xutils.http.RequestParams;

/**
 * 文件上传：presenter 只设置参数，不发出请求
 */
public interface FileUpdateBiz {
    void setRequsetBizParameters(String url, RequestParams params);
}
