/*
 * Holds a shop's name, region details and address, each starting non-null so the getters return a
 * value before any setter runs.
 */
package www.sino.com.freport.model.ViewModel;

public class CustomShopItemMode {
   private String name = "";
   /**
    * The default is three pipe-separated parts, each the text null, until setRegiondetails
    * replaces it.
    */
   private String regiondetails = "null|null|null";
   private String addr = "";

   public void setName(String name) {
      this.name = name;
   }

   public void setRegiondetails(String regiondetails) {
      this.regiondetails = regiondetails;
   }

   public void setAddr(String addr) {
      this.addr = addr;
   }

   public String getName() {
      return name;
   }

   public String getRegiondetails() {
      return regiondetails;
   }

   public String getAddr() {
      return addr;
   }
}
