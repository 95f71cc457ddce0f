/*
 * Registration-step view contract: the presenter signals login, corporation result, close, missing
 * network or timeout.
 */
package www.sino.com.freport.pview.main_before.register;

import www.sino.com.freport.pview.base.BaseView;

public interface CorporationInfoView extends BaseView {

    void login();

    void corporation();

    void noNet();

    void close();

    void timeOut();

}
