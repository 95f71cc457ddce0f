/*
 * Concrete presenter bound to BaseView, adding nothing beyond attach and detach.
 */
package www.sino.com.freport.presenter.base;

import www.sino.com.freport.pview.base.BaseView;

public class MvpPresenter extends BasePresenter<BaseView> {
    public MvpPresenter(){
    }

}
