/*
 * Same presenter wiring over BaseFragmentActivity: the presenter is built and attached with this
 * as V after super.onCreate and detached before super.onDestroy. The subclass must implement V.
 */
package www.sino.com.freport.activity.base;

import android.os.Bundle;

import www.sino.com.freport.presenter.base.BasePresenter;

/**
 * MVP FragmentActivity基类：创建并绑定presenter
 */
public abstract class BaseMvpFragmentActivity<V, T extends BasePresenter<V>> extends BaseFragmentActivity {
    protected T presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = initPresenter();
        presenter.attch((V) this);
    }

    @Override
    protected void onDestroy() {
        presenter.dettach();
        super.onDestroy();
    }

    public abstract T initPresenter();
}
