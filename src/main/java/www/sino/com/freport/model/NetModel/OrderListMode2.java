package www.sino.com.freport.model.NetModel;

import java.util.List;

import www.sino.com.freport.model.BaseMode;

/**
 * A lighter paged order list whose research entries keep only the product name, demo picture and
 * task name, without id, type or description.
 */
public class OrderListMode2 extends BaseMode {
    public  int page_total;
    public boolean hasmore;
   public List<OrderInfoDate2> datas;
    public class OrderInfoDate2{
        public Long order_id;
        public String order_code;
        public String order_status_name;
        public String store_provinces;
        public Integer store_count;
        public List<ResearchInfoDate2> researchs;
    }
    public class ResearchInfoDate2{
        public  String  productName;
        public String demoPic;
        public String taskName;
    }
}
