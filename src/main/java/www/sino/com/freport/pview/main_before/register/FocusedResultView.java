/*
 * Result view after the focus choices. The presenter pushes data of type T, with extra values
 * named for a go-to-improve choice, or reports close, no network or timeout.
 */
package www.sino.com.freport.pview.main_before.register;

import www.sino.com.freport.pview.base.BaseView;

public interface FocusedResultView<T> extends BaseView {
    void notifyData(T list, Object... isGoToImprove);

    void noNet();

    void close();

    void timeOut();

}
