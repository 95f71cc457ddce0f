/*
 * Base activity for fragment-hosting screens. onCreate colours the status bar on Lollipop and
 * later, injects the annotated layout and views, and creates a Volley queue, a ScreenManager
 * registration and a waiting popup. It then asks the subclass for a title mode and runs initView
 * before initTitle. initData runs on every onStart, and onDestroy stops the queue and unregisters
 * the activity.
 */
package www.sino.com.freport.activity.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;

import www.sino.com.freport.R;
import www.sino.com.freport.mcustom.popwindow.AwaitPop;
import www.sino.com.freport.utils.toolutils.ScreenManager;

/**
 * 添加Activity基类注意请调用super方法
 */

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Title layouts a subclass selects by returning one of these from initTitleMode.
     */
    public  static final int TITLE_MODE_NULL = 0;// 没有Title
    public  static final int TITLE_MODE_ITT = 1;//标题+返回
    public  static final int TITLE_MODE_TTI = 2;//返回+标题
    public  static final int TITLE_MODE_THREE = 3 ;//返回+标题+菜单


    protected RequestQueue mQueue;
    protected Context context;
    protected ScreenManager screenManager;

    public AwaitPop awaitPop;
    public boolean mEnableState = true;
    protected TextView title; //标题
    protected ImageView back; //返回


    /**
     * Holds the ITT mode only until onCreate overwrites it with initTitleMode(), which happens
     * before initTitle reads it.
     */
    private int CURRENT_MODE = TITLE_MODE_ITT;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.btn_color_blue10));
        }

        context = this;
        // Subclasses such as MainPage never call setContentView, so the @ContentView layout and
        // the @ViewInject fields come from this call. It must run before initView touches any
        // view.
        ViewUtils.inject(this);

        mQueue = Volley.newRequestQueue(context);
        screenManager = ScreenManager.getScreenManager();
        screenManager.addActivity(this);

        awaitPop = new AwaitPop(this,getResources().getString(R.string.progress_dialog));
        // The mode is read before initView and initTitle run, so an initTitle override can rely on
        // CURRENT_MODE.
        CURRENT_MODE=initTitleMode();
        initView();
        initTitle();

    }
    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from another activity, so overrides must be
        // safe to repeat.
        initData();
    }

    /**
     * ITT and TTI do the same lookups and need R.id.title and R.id.back in the layout, or back is
     * null and setOnClickListener throws. The NULL and THREE modes leave both fields null.
     */
    protected void initTitle() {
        switch (CURRENT_MODE) {
            case TITLE_MODE_NULL:

                break;
            case TITLE_MODE_ITT:
                title = (TextView)findViewById(R.id.title);
                back = (ImageView)findViewById(R.id.back);
                back.setOnClickListener(this);
                break;
            case TITLE_MODE_TTI:
                title = (TextView)findViewById(R.id.title);
                back = (ImageView)findViewById(R.id.back);
                back.setOnClickListener(this);
                break;
            case TITLE_MODE_THREE:

                break;

        }
    }
    protected void initData(){

    }


    protected abstract void initView();
    public abstract int initTitleMode();



    @Override
    protected void onDestroy() {
        // The request queue is stopped before the activity leaves ScreenManager and the framework
        // destroys it.
        mQueue.stop();
        screenManager.finishActivity(this);
        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

}
