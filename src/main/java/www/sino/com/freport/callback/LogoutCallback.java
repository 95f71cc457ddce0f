/*
 * Single no-argument notification, appLogout, that the implementer handles by logging the user
 * out.
 */
package www.sino.com.freport.callback;

/**
 * 帐号再另一台手机登陆的回调
 */
public interface LogoutCallback {
    void appLogout();
}
