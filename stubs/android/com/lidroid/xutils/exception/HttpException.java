// Stand-in for xUtils 2 (com.lidroid.xutils), written from its callers in this app.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
