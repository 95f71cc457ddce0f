package www.sino.com.freport.model.NetModel;

import java.util.List;

import www.sino.com.freport.model.BaseMode;

/**
 * Paged store list response; each store has an id, code, name, type, province, city, county,
 * address, and latitude and longitude held as strings rather than numbers.
 */
public class StoreListMode extends BaseMode {
    public  int page_total;
    public boolean hasmore;
   public List<StoreInfoDate> datas;
   public class StoreInfoDate{
       public Long id;
       public String storeCode;
       public String storeName;
       public String storeType;
       public String province;
       public String city;
       public String county;
       public String address;
       public String lat;
       public  String lng;
   }
}
