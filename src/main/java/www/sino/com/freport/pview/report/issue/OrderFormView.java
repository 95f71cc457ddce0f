/*
 * Order form view. A successful submit passes back the order id, and there are signals for close,
 * no network and timeout.
 */
package www.sino.com.freport.pview.report.issue;

import www.sino.com.freport.pview.base.BaseView;

public interface OrderFormView extends BaseView {

    void noNet();

    void submit(String orderId);

    void close();

    void timeOut();
}
