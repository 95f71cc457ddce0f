/*
 * Profile-editing view with signals for loaded user data, submit done, close, no network and
 * timeout.
 */
package www.sino.com.freport.pview.me;

import www.sino.com.freport.pview.base.BaseView;

public interface ChangeMeInfoView extends BaseView {

    void noNet();

    void getUserData();

    void submit();

    void close();

    void timeOut();
}
