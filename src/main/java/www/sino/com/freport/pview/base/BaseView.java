/*
 * Contract every screen interface here extends, for showing a message and toggling a loading
 * indicator.
 */
package www.sino.com.freport.pview.base;

public interface BaseView {

    void showMessage(String message);

    void showLoading();

    void hideLoading();

}
