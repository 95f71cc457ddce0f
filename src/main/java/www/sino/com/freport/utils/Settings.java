/*
 * Builds every server endpoint as a constant from one base address. That base comes from a system
 * property or a default, so it must be set before this class first loads. The mobile API sits
 * under host on port 8031, the web root under URL, and the APK download on port 8100. Every
 * endpoint below is host plus a path, so changing server or the port moves them all. With server
 * S, login resolves to S + ":8031/feibao/mobile/login".
 */
package www.sino.com.freport.utils;

public class Settings {
    // 服务器地址：系统属性 freport.server，未设置时为默认地址
    public static final String server = System.getProperty("freport.server", "https://203.0.113.10");
    public static final String host = server + ":8031/feibao/mobile";
    public static final String URL = server + ":8031/feibao";
    public static final String APKURL = server + ":8100/android.php?t=android&app=feibao_app";

    /**
     * Integer codes with the values 200 and 1. Their meaning depends on the code that compares
     * against them.
     */
    public static final int SUCCESS_MSG = 200;
    public static final int FAILURE_MSG = 1;
    /**
     * Each constant below is just the mobile host plus a fixed path.
     */
    public static final String login = host + "/login";
    public static final String sendsms = host + "/sendsms";
    public static final String register = host + "/login/reg";
    public static final String myIndustrys = host + "/member/myIndustrys";
    public static final String reportlist = host + "/task/index";
    public static final String reportShow = host + "/task/reportShow";
    public static final String reportShare = host + "/task/reportShare";
    public static final String payment = host + "/order/reporereceiveup";
    public static final String orderup = host + "/order/orderup";
    public static final String orderup2 = host + "/order/orderup2";
    public static final String mytasks = host + "/task/mytasks";
    public static final String mytasks2 = host + "/task/mytasks2";
    public static final String connectService = host + "/task/rcustomerserviceup";
    public static final String getStoreType = host + "/task/getStoreType";
    public static final String changemember = host + "/member/changemember";
    public static final String feedbackMe = host + "/task/suggestup";
    public static final String myorder = host + "/order/myorders2";
    public static final String myFollowsUp = host + "/memberfollow/myFollowsUp";
    public static final String myMemberInfo = host + "/member/myMemberInfo";
    public static final String connectMe = host + "/task/ocustomerserviceup";
    public static final String getAllArea = host + "/task/getAllArea";
    public static final String myStoreTypes = host + "/memberfollow/myStoreTypes";
    public static final String getStores = host + "/task/getStores";
    public static final String myQuotas = host + "/memberfollow/myQuotas";
    public static final String myBrands = host + "/memberfollow/myBrands";
    public static final String appStart = host + "/login/appStart";
    public static final String appCancel = host + "/login/appCancel";
}
