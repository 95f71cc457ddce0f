/*
 * Callbacks a presenter drives on the login screen. It reports no network, timeout, login, close
 * and a version upgrade, and follows an upgrade file download from start through progress to
 * success or failure.
 */
package www.sino.com.freport.pview.main_before;

import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

import www.sino.com.freport.pview.base.BaseView;

public interface LoginView extends BaseView {

    void noNet();

    void login();

    void close();

    void timeOut();

    void versionUpgrade();

    void fileDownSuccess(ResponseInfo<File> responseInfo);

    void fileDownFailure();

    void fileDownStart();

    /**
     * Receives the download progress value that the download code passes in.
     */
    void fileDownOnLoading(int present);
}
