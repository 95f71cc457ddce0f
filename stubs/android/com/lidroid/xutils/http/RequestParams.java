// Stand-in for xUtils 2 (com.lidroid.xutils), written from its callers in this app.
package com.lidroid.xutils.http;

/** Only passed around by the app; none of its members are called. */
public class RequestParams {
}
