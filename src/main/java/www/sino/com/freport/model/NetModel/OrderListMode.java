package www.sino.com.freport.model.NetModel;

import java.util.List;

import www.sino.com.freport.model.BaseMode;

/**
 * Paged order list response: page_total and hasmore describe paging. Each order carries its code,
 * status name, store provinces and store count, plus its research entries with id, type,
 * description, product, picture and task name.
 */
public class OrderListMode extends BaseMode {
    public  int page_total;
    public boolean hasmore;
   public List<OrderInfoDate> datas;
    public class OrderInfoDate{
        public Long order_id;
        public String order_code;
        public String order_status_name;
        public String store_provinces;
        public Integer store_count;
        public List<ResearchInfoDate> researchs;
    }
    public class ResearchInfoDate{
        public Long research_id;
        public Integer researchType;
        public String researchDesc;
        public  String  productName;
        public String demoPic;
        public String taskName;
    }
}
