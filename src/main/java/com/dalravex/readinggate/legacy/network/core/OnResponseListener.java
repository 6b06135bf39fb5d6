/*
 * Callbacks for NetOkHttp.requestAsync: onParsing on the worker thread, then onResponse on the
 * main thread.
 */
package com.dalravex.readinggate.legacy.network.core;

public interface OnResponseListener {
    boolean onParsing(NetOkResponse response);
    void onResponse(NetOkResponse response, boolean isSuccess);
}
