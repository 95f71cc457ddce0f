/*
 * Collects device and app details once into static fields and later copies them into request
 * parameter maps. Set context first, then call getInfo, then call setUserInfoParameter for each
 * request that needs them. Values come from AndroidUtils. Any exception during collection is
 * swallowed, so fields assigned before the failure keep their new values and the rest keep their
 * old ones, which is null on the first run.
 */
package www.sino.com.freport.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Map;

import www.sino.com.freport.utils.toolutils.AndroidUtils;

public class UserInfoParametersSetUtils {
    /**
     * 机型
     */
    private static String PHONE_MODEL;

    /**
     * 系统
     */
    private static String PHONR_SYSTEM;

    /**
     * 系统版本
     */
    private static String PHONE_VERSONS;

    /**
     * 分辨率
     */
    private static String DISTINGUISHABILITY;

    /**
     * 运营商
     */
    private static String OPERSATOR;

    /**
     * IMEI
     */
    private static String IMEI;

    /**
     * MAC地址
     */
    private static String MAC;

    /**
     * APP版本
     */
    private static String APP_VERSION;

    /**
     * Must be assigned before getInfo, since most lookups read it.
     */
    public static Context context;


    /**
     * Each helper is called twice, once to test for emptiness and once to store the value. An
     * empty or null result is stored as "".
     */
    public static void getInfo() {
        try {

            PHONE_MODEL = TextUtils.isEmpty(AndroidUtils.getDeviceModel()) ? "" : AndroidUtils.getDeviceModel();
            PHONR_SYSTEM = "android";
            PHONE_VERSONS = TextUtils.isEmpty(AndroidUtils.getRelease()) ? "" : AndroidUtils.getRelease();
            DISTINGUISHABILITY = TextUtils.isEmpty(AndroidUtils.getDisplayScreen(context)) ? "" : AndroidUtils.getDisplayScreen(context);
            OPERSATOR = TextUtils.isEmpty(AndroidUtils.getCarrieroperator(context)) ? "" : AndroidUtils.getCarrieroperator(context);
            IMEI = TextUtils.isEmpty(AndroidUtils.getDeviceId(context)) ? "" : AndroidUtils.getDeviceId(context);
            MAC = TextUtils.isEmpty(AndroidUtils.getLocalMacAddress(context)) ? "" : AndroidUtils.getLocalMacAddress(context);
            APP_VERSION = TextUtils.isEmpty(AndroidUtils.getVersionName(context).toString()) ? "" : AndroidUtils.getVersionName(context).toString();

            // Dumps every collected value in one message, but only when DebugLog's switch is on.
            DebugLog.e("tag", "PHONE_MODEL :" + PHONE_MODEL + "\nPHONR_SYSTEM :" + PHONR_SYSTEM + "\nPHONE_VERSONS :" + PHONE_VERSONS +
                    "\nDISTINGUISHABILITY :" + DISTINGUISHABILITY + "\nOPERSATOR :" + OPERSATOR + "\nIMEI :" + IMEI + "\nMAC :" +
                    MAC + "\nAPP_VERSION :" + APP_VERSION);


        } catch (PackageManager.NameNotFoundException e) {

        } catch (Exception e) {

        }
    }


    /**
     * Writes eight fixed keys into the caller's map and returns that same map. If getInfo never
     * ran or failed early, some values are null.
     */
    public static Map setUserInfoParameter(Map<String, String> params) {
        params.put("phoneModel", PHONE_MODEL);
        params.put("phoneSystem", PHONR_SYSTEM);
        params.put("phoneSystemGrade", PHONE_VERSONS);
        params.put("phoneOperator", OPERSATOR);
        params.put("phoneResolution", DISTINGUISHABILITY);
        params.put("phoneImei", IMEI);
        params.put("phoneMac", MAC);
        params.put("appGrade", APP_VERSION);

        return params;
    }


}
