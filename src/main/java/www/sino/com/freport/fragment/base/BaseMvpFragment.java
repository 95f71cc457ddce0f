/*
 * Base for MVP fragments. onCreate takes the host activity as context, creates a Volley queue and
 * waiting popup for this fragment, and builds and attaches the presenter. onViewCreated injects
 * views from the fragment's root and calls initView, and initData runs on each onStart. onDestroy
 * detaches the presenter and stops the queue.
 */
package www.sino.com.freport.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;

import www.sino.com.freport.R;
import www.sino.com.freport.mcustom.popwindow.AwaitPop;
import www.sino.com.freport.presenter.base.BasePresenter;

/**
 * MVP Fragment基类：context为所在Activity，视图创建后initView，onStart时initData
 */
public abstract class BaseMvpFragment<V, T extends BasePresenter<V>> extends Fragment implements View.OnClickListener {
    protected Context context;
    protected RequestQueue mQueue;
    public AwaitPop awaitPop;
    protected T presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        context = getActivity();
        mQueue = Volley.newRequestQueue(context);
        awaitPop = new AwaitPop(getActivity(), getResources().getString(R.string.progress_dialog));
        presenter = initPresenter();
        // The fragment itself must implement V for this unchecked cast.
        presenter.attch((V) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection uses the view passed in, so annotated fields bind to this fragment's layout
        // before initView uses them.
        ViewUtils.inject(this, view);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    protected void initData() {

    }

    @Override
    public void onDestroy() {
        presenter.dettach();
        mQueue.stop();
        super.onDestroy();
    }

    public abstract T initPresenter();

    protected abstract void initView();
}
