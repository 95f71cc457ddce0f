/*
 * Paged issue list view. The presenter delivers data of type T with extras and two flags for
 * whether data exists and whether more remain.
 */
package www.sino.com.freport.pview.report.issue;

import www.sino.com.freport.pview.base.BaseView;

public interface IssueView<T> extends BaseView {

    void notifyData(T list, Object... datas);

    void noNet();

    void timeOut();

    void hasDate(boolean hasDate);

    void hasMore(boolean hasMore);

}
