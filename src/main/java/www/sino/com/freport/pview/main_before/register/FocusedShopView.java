/*
 * Paged shop-selection view. The presenter delivers data of type T, signals close, no network or
 * timeout, and says through flags whether data exists and whether more can load.
 */
package www.sino.com.freport.pview.main_before.register;

import www.sino.com.freport.pview.base.BaseView;

public interface FocusedShopView<T> extends BaseView {
    void notifyData(T list, Object... datas);

    void noNet();

    void close();

    void timeOut();

    void hasDate(boolean hasDate);

    void hasMore(boolean hasMore);


}
