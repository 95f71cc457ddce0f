/*
 * Paged order-list view. The presenter delivers data of type T with extras and flags whether data
 * exists and whether more pages remain.
 */
package www.sino.com.freport.pview.me;

import www.sino.com.freport.pview.base.BaseView;

public interface MyOrderView<T> extends BaseView {

    void notifyData(T list, Object... datas);

    void noNet();

    void timeOut();

    void hasDate(boolean hasDate);

    void hasMore(boolean hasMore);

}
