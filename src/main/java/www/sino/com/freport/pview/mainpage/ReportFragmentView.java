/*
 * Paged report-list view. The presenter pushes data of type T with extras and flags whether data
 * exists and whether more pages follow.
 */
package www.sino.com.freport.pview.mainpage;

import www.sino.com.freport.pview.base.BaseView;

public interface ReportFragmentView<T> extends BaseView {

    void notifyData(T list, Object... datas);

    void noNet();

    void timeOut();

    void hasDate(boolean hasDate);

    void hasMore(boolean hasMore);

}
