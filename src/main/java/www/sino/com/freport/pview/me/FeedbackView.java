/*
 * Feedback form view with signals for submit done, close, no network and timeout.
 */
package www.sino.com.freport.pview.me;

import www.sino.com.freport.pview.base.BaseView;

public interface FeedbackView extends BaseView {

    void noNet();

    void submit();

    void close();

    void timeOut();
}
