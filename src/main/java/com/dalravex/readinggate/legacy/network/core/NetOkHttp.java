/*
 * Runs HTTP calls through one OkHttp client with 70-second connect, read and write timeouts,
 * turning each NetOkRequest into a NetOkResponse. requestSync builds the OkHttp request by putting
 * the instance's base URL in front of the request's own URL. It executes the call on the calling
 * thread and maps the outcome to a status or error code. requestAsync wraps the same path in an
 * AsyncTask: the listener's onParsing runs on the worker thread, then onResponse runs on the main
 * thread. The isHttpRun flag keeps one task per instance in flight until onPostExecute clears it.
 */
package com.dalravex.readinggate.legacy.network.core;

import android.os.AsyncTask;
import android.os.Build;

import com.dalravex.readinggate.legacy.common.Logg;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetOkHttp {
    private static final String LOG_TAG = NetOkHttp.class.getSimpleName();
    /**
     * Tag passed to every Logg call; setLogTag falls back to the class name for null or empty
     * input.
     */
    private String CUSTOM_TAG = LOG_TAG;

    /**
     * Base URL put in front of each request's own URL; the no-argument constructor leaves it
     * empty, so the request URL is used alone.
     */
    private String mUrl = "";

    public static final int TYPE_GET = 0;
    public static final int TYPE_POST_MARKDOWN = 1;
    public static final int TYPE_POST_FORM = 2;
    public static final int TYPE_MULTIPART = 3;

    private static final int READ_TIMEOUT = 70000;
    private static final int WRITE_TIMEOUT = 70000;
    private static final int CONNECT_TIMEOUT = 70000;

    private OnResponseListener responseListener = null;
    private OkHttpClient mClient;

    /**
     * Set by requestAsync and cleared only in onPostExecute; while it is true, further
     * requestAsync calls start nothing.
     */
    private boolean isHttpRun = false;

    public NetOkHttp(String url) {
        mUrl = url;
        mClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    public NetOkHttp() {
        this("");
    }

    public NetOkHttp(String url, String logTag) {
        this(url);
        setLogTag(logTag);
    }

    /**
     * 태그 설정하기
     *
     * @param tag
     */
    public void setLogTag(String tag) {
        if (tag == null || tag.length() == 0) {
            CUSTOM_TAG = LOG_TAG;
        } else {
            CUSTOM_TAG = tag;
        }
    }

    public void setOnResponseListener(OnResponseListener listener) {
        responseListener = listener;
    }

    public boolean isHttpRun() {
        return isHttpRun;
    }

    /**
     * Blocks the calling thread, and synchronized, so calls on one instance run one at a time. A
     * null request yields a response with CODE_REQUEST_NULL and no network call.
     */
    public synchronized NetOkResponse requestSync(NetOkRequest request) {
        NetOkResponse result;
        if (request == null) {
            result = new NetOkResponse();
            result.setResponseCode(NetOkResponse.CODE_REQUEST_NULL);
            Logg.e(CUSTOM_TAG, "NetProtocol Result Code : " + result.getResponseCode());
        } else {
            Logg.e(CUSTOM_TAG, request.toString());
            // The request's tag is copied onto the response so a shared listener can tell requests
            // apart.
            result = response(request.getRequest(mUrl));
            result.setTag(request.getTag());
            Logg.e(CUSTOM_TAG, "NetProtocol Result Code : " + result.getResponseCode());
        }
        return result;
    }

    /**
     * Sets the code to the HTTP status first, then may overwrite it: an empty trimmed body on 2xx
     * becomes CODE_EMPTY_DATA, a non-2xx status becomes CODE_NETWORK_ERROR, and any thrown
     * exception, including a timeout, becomes CODE_IO_EXCEPTION. Only a 2xx with a non-blank body
     * sets success and the result, so a 200 with body " ok " ends with code "200", success true
     * and result "ok".
     */
    private NetOkResponse response(Request request) {
        NetOkResponse result = new NetOkResponse();
        Response response = null;
        String rtnValue = "";
        try {
            if (mClient != null && request != null) {
                response = mClient.newCall(request).execute();
                result.setResponseCode(response.code() + "");

                if (response.isSuccessful() && response.body() != null) {
                    // string() reads and closes the body; the trim makes a whitespace-only body
                    // count as empty.
                    rtnValue = response.body().string().trim();
                    if (rtnValue.equals("")) {
                        result.setResponseCode(NetOkResponse.CODE_EMPTY_DATA);
                    } else {
                        result.setResult(rtnValue);
                        result.setSuccess(true);
                    }
                } else {
                    // Closing the unread body releases the connection for reuse.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    result.setResponseCode(NetOkResponse.CODE_NETWORK_ERROR);
                    Logg.e(CUSTOM_TAG, "Http Err Code : Fail");
                }

                Logg.e(CUSTOM_TAG, "Http Result : " + rtnValue);

            } else {
                if (mClient == null) {
                    result.setResponseCode(NetOkResponse.CODE_HTTP_NULL);
                    Logg.e(CUSTOM_TAG, "Http Err : OkHttpClient Null");
                } else {
                    result.setResponseCode(NetOkResponse.CODE_HTTP_NULL);
                    Logg.e(CUSTOM_TAG, "Http Err : OkHttpReqest Null");
                }
            }
        } catch (Exception e) {
            Logg.printException(e);
            result.setResponseCode(NetOkResponse.CODE_IO_EXCEPTION);
        }

        return result;
    }

    /**
     * Returns true both when it starts a task and when one is already running; in the second case
     * this request is dropped.
     */
    public boolean requestAsync(NetOkRequest request) {
        if (!isHttpRun) {
            isHttpRun = true;
            // executeOnExecutor exists from API 11; the thread pool lets tasks from different
            // instances run in parallel instead of on the serial default executor.
            if (Build.VERSION.SDK_INT >= 11) {
                new HttpAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            } else {
                new HttpAsyncTask().execute(request);
            }
        }
        return isHttpRun;
    }

    public void requestAsync(NetOkRequest request, OnResponseListener listener) {
        // Replaces the listener even while a task is running, and that task reads the field when
        // it finishes, so it reports to the new listener.
        responseListener = listener;
        requestAsync(request);
    }

    private class HttpAsyncTask extends AsyncTask<NetOkRequest, Void, NetOkResponse> {
        boolean isSuccess = false;

        @Override
        protected NetOkResponse doInBackground(NetOkRequest... params) {
            NetOkResponse result = requestSync(params[0]);
            if (responseListener != null) {
                // onParsing runs on the worker thread, so work done there stays off the main
                // thread; its boolean return becomes the isSuccess passed to onResponse.
                isSuccess = responseListener.onParsing(result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(NetOkResponse result) {
            if (responseListener != null) {
                Logg.d(CUSTOM_TAG, " resultCallback ok - responseListener");
                responseListener.onResponse(result, isSuccess);
            }
            isHttpRun = false;
        }
    }
}
