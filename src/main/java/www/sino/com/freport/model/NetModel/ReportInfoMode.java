package www.sino.com.freport.model.NetModel;

import www.sino.com.freport.model.BaseMode;

/**
 * Single report response: datas holds the id, type id and name, order and parent industry ids,
 * creation time string, share URL, name and content.
 */
public class ReportInfoMode extends BaseMode {
    public reportInfoDate datas;
    public class reportInfoDate{
        public long id;
        public Integer typeId ;
        public Long orderId ;
        public Long industryPid ;
        public String creatTime ;
        public String shareUrl ;
        public String reportName ;
        public String reportContent ;
        public String typeName ;
    }
}
