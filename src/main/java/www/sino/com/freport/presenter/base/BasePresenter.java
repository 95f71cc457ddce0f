/*
 * Holds the one view a presenter talks to; attch sets it and dettach clears it.
 */
package www.sino.com.freport.presenter.base;

public abstract class BasePresenter<T> {
    public T mView;

    //绑定
    public void attch(T mView) {
        this.mView = mView;
    }

    //解绑
    public void dettach(){
        mView = null;
    }
}
