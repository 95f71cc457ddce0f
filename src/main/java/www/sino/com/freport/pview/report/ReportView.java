/*
 * Report detail view. The presenter hands it a fetched ReportInfoMode, or signals close, no
 * network or timeout.
 */
package www.sino.com.freport.pview.report;

import www.sino.com.freport.model.NetModel.ReportInfoMode;
import www.sino.com.freport.pview.base.BaseView;

public interface ReportView extends BaseView {

    void noNet();

    void getDatas(ReportInfoMode info);

    void close();

    void timeOut();

}
