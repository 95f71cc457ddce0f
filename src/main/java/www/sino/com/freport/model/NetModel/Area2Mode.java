/*
 * Response with a grade string and a three-level region tree: provinces hold cities, and each city
 * holds a list of county name strings.
 */
package www.sino.com.freport.model.NetModel;

import java.util.List;

import www.sino.com.freport.model.BaseMode;

public class Area2Mode extends BaseMode{
   public String grade;
   public List<ProvinceDate> datas;
   public class ProvinceDate{
        public String province;
        public List<cityDate> citys;
    }
   public class cityDate{
      public String city;
       public List<String> countys;
   }
}
