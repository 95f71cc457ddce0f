/*
 * Industry-selection view. The presenter pushes data of type T, signals login or a finished
 * industry submit, and reports close, no network or timeout.
 */
package www.sino.com.freport.pview.main_before.register;

import www.sino.com.freport.pview.base.BaseView;

public interface IndustryView<T> extends BaseView {

    void login();

    void notifyData(T list, Object... datas);

    void noNet();

    void close();

    void timeOut();

    void submitIndustry();
}
