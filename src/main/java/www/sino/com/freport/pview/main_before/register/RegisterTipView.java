/*
 * Registration tip screen contract, with signals for an ad step, close, no network and timeout.
 */
package www.sino.com.freport.pview.main_before.register;

import www.sino.com.freport.pview.base.BaseView;

public interface RegisterTipView extends BaseView {


    void noNet();

    void ad();

    void close();

    void timeOut();
}
