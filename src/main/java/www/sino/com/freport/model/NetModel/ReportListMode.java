package www.sino.com.freport.model.NetModel;

import java.util.List;

import www.sino.com.freport.model.BaseMode;

/**
 * Paged report list response with paging fields and, for each report, its id, name, demo picture,
 * and type id and name.
 */
public class ReportListMode extends BaseMode {
    public  int page_total;
    public boolean hasmore;
   public List<ReportDate> datas;
   public class ReportDate{
       public Long report_id;
       public String report_name;
       public String demo_pic;
       public Integer report_type_id;
       public String report_type_name;

   }
}
