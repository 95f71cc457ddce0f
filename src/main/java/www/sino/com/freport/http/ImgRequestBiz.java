package www.sino.com.freport.http;

/**
 * 图片请求：presenter 只创建它，不调用任何方法
 */
public interface ImgRequestBiz {
}
