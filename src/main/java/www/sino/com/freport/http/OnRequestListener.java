/*
 * Outcome callbacks for a form request: response text, failure, or no network.
 */
package www.sino.com.freport.http;

public interface OnRequestListener {
    void onSuccess(String response);

    void onFailed();

    void noNet();
}
