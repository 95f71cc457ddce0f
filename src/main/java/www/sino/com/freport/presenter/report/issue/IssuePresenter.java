/*
 * Loads a task list and flattens it into IssueCheckBox rows for mView. setParameters stores the
 * caller's list along with the url and parameters. getDatas sends the request, and on a 200 reply
 * parsingData appends one row per task to that same list and passes the list to mView.notifyData.
 * Rows are appended rather than replaced, so the list grows across loads unless the caller clears
 * it.
 */
package www.sino.com.freport.presenter.report.issue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import www.sino.com.freport.R;
import www.sino.com.freport.http.OnRequestListener;
import www.sino.com.freport.http.RequestBiz;
import www.sino.com.freport.http.RequsetBiziml;
import www.sino.com.freport.model.NetModel.TaskListMode2;
import www.sino.com.freport.model.ViewModel.IssueCheckBox;
import www.sino.com.freport.presenter.base.BasePresenter;
import www.sino.com.freport.pview.report.issue.IssueView;
import www.sino.com.freport.utils.DebugLog;

public class IssuePresenter extends BasePresenter<IssueView> {
    private RequestBiz requestBiz;
    private Handler mHandler;
    private Context context;
    private RequestQueue mQueue;
    private List<IssueCheckBox> datas;

    public IssuePresenter(Context context, RequestQueue mQueue) {
        requestBiz = new RequsetBiziml(context, mQueue);
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.mQueue = mQueue;
    }

    /**
     * datas is kept by reference and filled in place by parsingData, so it must be non-null before
     * a 200 reply arrives.
     */
    public void setParameters(String url, Map<String, String> parameters, List<IssueCheckBox> datas) {
        this.datas = datas;
        requestBiz.setRequsetBizParameters(url, parameters);
    }

    public void getDatas() {
        if (mView != null) {
            mView.showLoading();
        }
        requestBiz.requestForData(new OnRequestListener() {
            @Override
            public void onSuccess(String response) {

                try {
                    if (TextUtils.isEmpty(response)) {
                        onFailed();
                        return;
                    }
                    DebugLog.e("TAG","issue response>>>"+response);
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the TaskListMode2 type, the same type a class
                    // argument would give.
                    TaskListMode2 mode = gson.fromJson(response, new TypeToken<TaskListMode2>() {}.getType());
                    if (mode.code == 200) {
                        parsingData(mode);
                    } else {
                        mView.showMessage(mode.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed();
                } finally {
                    if (mView != null) {
                        mView.hideLoading();
                    }
                }

            }

            @Override
            public void onFailed() {
                if (mView != null) {
                    mView.hideLoading();
                    mView.showMessage(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void noNet() {
                mView.hideLoading();
            }
        });
    }

    /**
     * Each key of mode.datas is a group title, and only the first task of a group receives it. For
     * a key "A" holding three tasks, three rows are added, and only the first has title "A" while
     * the other two keep the title they were parsed with. Rows follow the map's key order.
     */
    private void parsingData(TaskListMode2 mode) {

        for (String parentkeys : mode.datas.keySet()) {
            List<TaskListMode2.TaskInfoDate2> childlist = mode.datas.get(parentkeys);
            for (int i = 0; i < childlist.size(); i++) {
                if (i == 0) {
                    childlist.get(i).setTitle(parentkeys);
                }
                String upTitle = childlist.get(i).title;
                String upName = childlist.get(i).taskName;
                IssueCheckBox issueCheckBox = new IssueCheckBox(upTitle, upName);
                // Each row carries the task's researchDateList and the task id as a string, so an
                // id of 7 becomes "7".
                issueCheckBox.setContentData(childlist.get(i).researchDateList);
                issueCheckBox.setId("" + childlist.get(i).taskId);
                datas.add(issueCheckBox);
            }
        }
        // The whole list, including rows from any earlier load, is handed to the view.
        mView.notifyData(datas);
    }
}
