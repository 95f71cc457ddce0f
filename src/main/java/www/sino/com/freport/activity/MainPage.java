/*
 * Runs a bottom tab bar whose three buttons swap report, issue and "me" fragments in the single
 * R.id.fragmentRoot container, using fragment tags and the back stack to track what is shown.
 * initView adds a ReportFragment as the bottom back-stack entry, then makes this activity the
 * radio group's listener. Choosing issue or me pops everything above that bottom entry, hides the
 * report fragment and adds the chosen fragment on top. Choosing report pops back down to it, or
 * adds a new one if it is gone. Logout from MeFragment and a confirmed back press both finish the
 * activity.
 */
package www.sino.com.freport.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import www.sino.com.freport.R;
import www.sino.com.freport.activity.base.BaseMvpFragmentActivity;
import www.sino.com.freport.activity.main_before.Login;
import www.sino.com.freport.callback.LogoutCallback;
import www.sino.com.freport.callback.PopBackCallback;
import www.sino.com.freport.fragment.IssueFragment;
import www.sino.com.freport.fragment.MeFragment;
import www.sino.com.freport.fragment.ReportFragment;
import www.sino.com.freport.mcustom.popwindow.BackPop;
import www.sino.com.freport.mcustom.view.MyRadioButton;
import www.sino.com.freport.presenter.base.MvpPresenter;
import www.sino.com.freport.pview.base.BaseView;

@ContentView(R.layout.activity_mainpage)
public class MainPage extends BaseMvpFragmentActivity<BaseView, MvpPresenter> implements RadioGroup.OnCheckedChangeListener {
    /**
     * Created once in getFragment and reused: every selection of the me tab sets its informer and
     * adds this same instance again after the earlier entries have been popped.
     */
    private MeFragment meFragment;
    /**
     * Set at the start of initView; the tab handlers and popAllFragmentsExceptTheBottomOne all
     * depend on it being set first.
     */
    private FragmentManager fMgr;
    @ViewInject(R.id.meau_report)
    private MyRadioButton meau_report;
    @ViewInject(R.id.meau_me)
    private MyRadioButton meau_me;
    @ViewInject(R.id.meau_issue)
    private MyRadioButton meau_issue;
    /**
     * Given to MeFragment before each add; on logout it opens Login, finishes this activity and
     * applies the fade transition after finish.
     */
    private LogoutCallback callback=new LogoutCallback() {
        @Override
        public void appLogout() {
            startActivity(new Intent(context, Login.class));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };
    @Override
    public MvpPresenter initPresenter() {
        return new MvpPresenter();
    }
    @Override
    public int initTitleMode() {
        return TITLE_MODE_NULL;
    }
    @Override
    protected void initTitle() {
        super.initTitle();
    }
    /**
     * Order matters: fMgr must exist before initFragment commits the first transaction, and the
     * listener is attached last, after the report fragment is already queued.
     */
    @Override
    protected void initView() {
        fMgr = getSupportFragmentManager();
        getFragment();
        initFragment();
        dealBottomButtonsClickEvent();
    }
    private void getFragment() {
        meFragment = new MeFragment();
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * Both branches add a ReportFragment tagged "reportFragment" as a back-stack entry. A
     * non-empty "open" extra returns early, so only the default path sets the tab colours.
     */
    private void initFragment() {
        Intent intent=getIntent();
        if (null!=intent){
            String open=intent.getStringExtra("open");
            if (!TextUtils.isEmpty(open)){
                FragmentTransaction ft = fMgr.beginTransaction();
                ReportFragment reportFragment = new ReportFragment();
                ft.add(R.id.fragmentRoot, reportFragment, "reportFragment");
                // Recording the report fragment as the first back-stack entry is what lets
                // popAllFragmentsExceptTheBottomOne keep exactly one entry.
                ft.addToBackStack("reportFragment");
                ft.commit();
                return;
            }

        }
        FragmentTransaction ft = fMgr.beginTransaction();
        ReportFragment reportFragment = new ReportFragment();
        ft.add(R.id.fragmentRoot, reportFragment, "reportFragment");
        ft.addToBackStack("reportFragment");
        ft.commit();
        // general_text03 marks the active tab and general_text04 the inactive ones; every tab
        // switch below repeats this pattern.
        meau_report.setTextColor(getResources().getColor(R.color.general_text03));
        meau_issue.setTextColor(getResources().getColor(R.color.general_text04));
        meau_me.setTextColor(getResources().getColor(R.color.general_text04));
    }

    /**
     * The activity is the checked-change listener, so every tab switch arrives in
     * onCheckedChanged.
     */
    private void dealBottomButtonsClickEvent() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        meau_report = (MyRadioButton) findViewById(R.id.meau_report);
        meau_issue = (MyRadioButton) findViewById(R.id.meau_issue);
        meau_me = (MyRadioButton) findViewById(R.id.meau_me);
        radioGroup.setOnCheckedChangeListener(this);
    }
    /**
     * When a report fragment exists, it pops all entries but one and returns true. For example, a
     * count of 2 (report, then issue) gives one pop, leaving only report. Otherwise it pops every
     * entry and returns false, telling the caller to add a new report fragment. popBackStack only
     * queues each pop, so the count is read once before the loop.
     */
    public boolean popAllFragmentsExceptTheBottomOne() {
        boolean isPoped = false;
        if (fMgr.findFragmentByTag("reportFragment") != null) {
            int bsCount = fMgr.getBackStackEntryCount() - 1;
            for (int i = 0; i < bsCount; i++) {
                fMgr.popBackStack();
            }
            isPoped = true;
        } else {
            int bsCount = fMgr.getBackStackEntryCount();
            for (int i = 0; i < bsCount; i++) {
                fMgr.popBackStack();
            }
            isPoped = false;
        }
        return isPoped;
    }
    /**
     * Replaces the default back handling with a confirmation popup, so back never pops fragments;
     * confirming with sure() finishes the whole activity.
     */
    @Override
    public void onBackPressed() {
        new BackPop(this,getResources().getString(R.string.pop_back_main),new PopBackCallback() {
            @Override
            public void sure() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.meau_report:
                // Does nothing when the report fragment is already visible, so tapping the active
                // report tab again adds no duplicate.
                if (fMgr.findFragmentByTag("reportFragment") == null || !fMgr.findFragmentByTag("reportFragment").isVisible()) {
                    // Popping the issue or me transaction also reverses its hide of the report
                    // fragment, which makes the report fragment visible again without a new add.
                    if (!popAllFragmentsExceptTheBottomOne()) {
                        FragmentTransaction ft = fMgr.beginTransaction();
                        ReportFragment reportFragment = new ReportFragment();
                        ft.add(R.id.fragmentRoot, reportFragment, "reportFragment");
                        ft.addToBackStack("reportFragment");
                        ft.commit();

                    }
                    meau_report.setTextColor(getResources().getColor(R.color.general_text03));
                    meau_issue.setTextColor(getResources().getColor(R.color.general_text04));
                    meau_me.setTextColor(getResources().getColor(R.color.general_text04));
                }
                break;
            // Each visit builds a new IssueFragment. The report fragment is hidden in the same
            // transaction so only the new fragment shows, and the hide is undone when this entry
            // is later popped.
            case R.id.meau_issue:
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("reportFragment") != null) {
                    ft.hide(fMgr.findFragmentByTag("reportFragment"));
                }
                IssueFragment issueFragment = new IssueFragment();
                ft.add(R.id.fragmentRoot, issueFragment, "issueFragment");
                ft.addToBackStack("issueFragment");
                ft.commit();
                meau_issue.setTextColor(getResources().getColor(R.color.general_text03));
                meau_me.setTextColor(getResources().getColor(R.color.general_text04));
                meau_report.setTextColor(getResources().getColor(R.color.general_text04));
                break;
            case R.id.meau_me:
                popAllFragmentsExceptTheBottomOne();
                FragmentTransaction ft_me = fMgr.beginTransaction();
                if (fMgr.findFragmentByTag("reportFragment") != null) {
                    ft_me.hide(fMgr.findFragmentByTag("reportFragment"));
                }
                // The logout callback is set again before every add, so the reused MeFragment
                // always holds it.
                meFragment.setInformer(callback);
                ft_me.add(R.id.fragmentRoot, meFragment, "meFragment");
                ft_me.addToBackStack("meFragment");
                ft_me.commit();
                meau_me.setTextColor(getResources().getColor(R.color.general_text03));
                meau_report.setTextColor(getResources().getColor(R.color.general_text04));
                meau_issue.setTextColor(getResources().getColor(R.color.general_text04));
                break;
        }
    }
    @Override
    protected void onDestroy() {
        screenManager.finishActivity(this);
        super.onDestroy();
    }
}
