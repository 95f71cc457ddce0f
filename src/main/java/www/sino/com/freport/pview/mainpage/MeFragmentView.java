/*
 * "Me" tab view. It receives user data as a string, a head-image update signal, no network or
 * timeout.
 */
package www.sino.com.freport.pview.mainpage;

import www.sino.com.freport.pview.base.BaseView;

public interface MeFragmentView<T> extends BaseView {

    void noNet();

    void getUserData(String userData);

    void upHead();

    void timeOut();
}
