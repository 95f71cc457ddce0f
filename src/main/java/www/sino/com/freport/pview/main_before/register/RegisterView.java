/*
 * Registration form view. It receives a successful register, a failed verification, close, no
 * network or timeout.
 */
package www.sino.com.freport.pview.main_before.register;

import www.sino.com.freport.pview.base.BaseView;

public interface RegisterView extends BaseView {

    void register();

    void noNet();

    void close();

    void timeOut();

    void verificationFail();

}
