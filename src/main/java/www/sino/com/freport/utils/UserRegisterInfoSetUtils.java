/*
 * Holds registration choices statically across the registration screens: brand, store type, quota
 * and province lists, plus the account and free-text "other" brand and quota strings. release
 * resets most of this state when the flow ends.
 */
package www.sino.com.freport.utils;

import java.util.ArrayList;
import java.util.List;

import www.sino.com.freport.model.NetModel.BrandListMode;
import www.sino.com.freport.model.NetModel.QuotaListMode;
import www.sino.com.freport.model.NetModel.StoreTypeListMode;
import www.sino.com.freport.model.ViewModel.Province;

public class UserRegisterInfoSetUtils {

    /**
     * Shared mutable lists that screens fill and read directly, with no copying.
     */
    public static List<BrandListMode.BrandInfoDate> BrandInfoDatas = new ArrayList<>();

    public static List<StoreTypeListMode.StoreTypeDate> StoreTypeDatas = new ArrayList<>();

    public static List<QuotaListMode.QuotaPDate> QuotaPDatas = new ArrayList<>();

    public static List<Province> ProvinceDatas = new ArrayList<>();

    private static String account;

    private static String otherBrands;

    private static String otherQuotas;



    public static void setAccount(String account1) {
        account = account1;
    }

    public static String getAccount() {
        return account;
    }


    public static String getOtherBrands() {
        return otherBrands;
    }

    public static String getOtherQuotas() {
        return otherQuotas;
    }

    public static void setOtherQuotas(String otherQuotas1) {
        otherQuotas = otherQuotas1;
    }
    public static void setOtherBrands(String otherBrands1) {
        otherBrands = otherBrands1;
    }

    /**
     * Clears the account and the four lists. otherBrands and otherQuotas keep their values until
     * set again.
     */
    public static void release() {
        account = null;
        BrandInfoDatas.clear();
        StoreTypeDatas.clear();
        QuotaPDatas.clear();
        ProvinceDatas.clear();
    }


}
