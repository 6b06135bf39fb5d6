/*
 * Carries one call's outcome: a success flag, the body text, the request's tag, and a code that is
 * either the HTTP status as a string or one of the letter-prefixed constants below.
 */
package com.dalravex.readinggate.legacy.network.core;

public class NetOkResponse {
    /**
     * NetOkHttp sets this true only for a 2xx response with a non-blank body; otherwise it stays
     * false and the result stays null.
     */
    private boolean mIsResultOk = false;
    private String mResult;
    private String mTag = "";
    /**
     * Null until set; NetOkHttp sets it on every path, for example "200" or "A501".
     */
    private String mResponseCode;

    public static final String CODE_EXCEPTION = "E100";
    public static final String CODE_IO_EXCEPTION = "E101";
    public static final String CODE_UNSUPPORT_ENCORDING_EXCEPTION = "E102"; // UnsupportedEncodingException

    public static final String CODE_NETWORK_ERROR = "A500";
    public static final String CODE_EMPTY_DATA = "A501";
    public static final String CODE_HTTP_NULL = "A502";
    public static final String CODE_REQUEST_NULL = "A503";
    public static final String CODE_NOT_SUPPORT_METHOD = "A504";

    public static final String CODE_USER_CANCEL = "C101";

    // Success
    public boolean isSuccess() {
        return mIsResultOk;
    }

    public void setSuccess(boolean success) {
        mIsResultOk = success;
    }

    // Tag
    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    // Response code
    public void setResponseCode(String code) {
        mResponseCode = code;
    }

    public String getResponseCode() {
        return mResponseCode;
    }

    // Result
    public void setResult(String result) {
        mResult = result;

    }

    public String getResult() {
        return mResult;
    }
}
