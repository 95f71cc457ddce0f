/*
 * Callbacks for the welcome screen. It reports no network, timeout, close or moving on, plus a
 * version upgrade with its download path, then tracks that file download's start, progress,
 * success and failure.
 */
package www.sino.com.freport.pview.main_before;

import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

import www.sino.com.freport.pview.base.BaseView;

public interface WelcomeView extends BaseView{
    void noNet();

    void nextPage();

    void versionUpgrade(String downpath);

    void close();

    void timeOut();

    void fileDownSuccess(ResponseInfo<File> responseInfo);

    void fileDownFailure();

    void fileDownStart();

    void fileDownOnLoading(int present);
}
