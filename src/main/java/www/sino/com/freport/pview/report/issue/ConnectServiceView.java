/*
 * Customer-service request view with signals for submit done, close, no network and timeout.
 */
package www.sino.com.freport.pview.report.issue;

import www.sino.com.freport.pview.base.BaseView;

public interface ConnectServiceView extends BaseView {

    void noNet();

    void submit();

    void close();

    void timeOut();
}
