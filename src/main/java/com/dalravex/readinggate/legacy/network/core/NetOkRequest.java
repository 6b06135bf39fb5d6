/*
 * Collects a URL path, headers, plain parameters and file parameters, then builds an OkHttp
 * Request in the shape chosen by the method type. NetOkHttp calls getRequest with its base URL,
 * which is joined in front of the stored path. The method-specific branch then adds a query string
 * or a body. Parameters live in HashMaps, so their order in the query, body and log text follows
 * hash iteration, not insertion order.
 */
package com.dalravex.readinggate.legacy.network.core;

import com.dalravex.readinggate.legacy.common.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class NetOkRequest {
    private String mUrl;
    /**
     * Headers, parameters and file parameters; each key holds one value and a repeated add
     * replaces it.
     */
    private HashMap<String, String> mHeaders;
    private HashMap<String, String> mParams;
    private HashMap<String, String> mDataParams;
    /**
     * Defaults to GET; the type constants come from NetOkHttp.
     */
    private int mMethodType = NetOkHttp.TYPE_GET;

    private String mTag;

    public NetOkRequest() {
        mHeaders = new HashMap<String, String>();
        mParams = new HashMap<String, String>();
        mDataParams = new HashMap<String, String>();
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setMethodType(int methodType) {
        mMethodType = methodType;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    /**
     * Both key and value must pass the emptiness check, otherwise the header is silently dropped.
     */
    public void addHeader(String key, String value) {
        if (!Util.isEmpty(key) && !Util.isEmpty(value)) {
            mHeaders.put(key, value);
        }
    }

    /**
     * Only the key is checked, so a null value is stored; GET and markdown then send it as the
     * text null, while form and multipart send an empty string.
     */
    public void addParameter(String key, String value) {
        if (!Util.isEmpty(key)) {
            mParams.put(key, value);
        }
    }

    /**
     * Values are file paths; no check is made on key or value.
     */
    public void addMultipartParameter(String key, String value) {
        mDataParams.put(key, value);
    }

    public Request getRequest() {
        return getRequest(null);
    }

    public Request getRequest(String url_base) {
        return getRequest(mMethodType, url_base);
    }

    /**
     * A null or empty base leaves the stored URL as is; otherwise the two are simply concatenated,
     * so base "B" and path "/p" give "B/p" with no slash handling.
     */
    private Request getRequest(int methodType, String url_base) {

        String url = "";
        Request.Builder builder = null;

        if (url_base == null || url_base.equals("")) {
            url = mUrl;
        } else {
            url = url_base + mUrl;
        }


        switch (methodType) {
            case NetOkHttp.TYPE_GET:
                // With params a=1 and b="x y" the URL becomes path?a=1&b=x+y (order may differ);
                // with no params, no question mark is added.
                url = (mParams.size() == 0) ? url : (url + "?" + getEncodedParameters());
                builder = new Request
                        .Builder()
                        .url(url);
                break;

            case NetOkHttp.TYPE_POST_MARKDOWN:
                // Parameters go into the body unencoded, joined by getParameters.
                MediaType MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
                String post_params = "";

                if (mParams.size() != 0) {
                    post_params = getParameters();
                }

                builder = new Request
                        .Builder()
                        .url(url)
                        .post(RequestBody.create(MARKDOWN, post_params));
                break;

            case NetOkHttp.TYPE_POST_FORM:
                RequestBody formBody = getFormBody();
                builder = new Request
                        .Builder()
                        .url(url)
                        .post(formBody);
                break;

            case NetOkHttp.TYPE_MULTIPART:
                RequestBody multipartBody = getMultipartBody();
                builder = new Request
                        .Builder()
                        .url(url)
                        .post(multipartBody);
                break;
            // Any unknown type is built exactly like GET.
            default:
                url = (mParams.size() == 0) ? url : (url + "?" + getEncodedParameters());
                builder = new Request
                        .Builder()
                        .url(url);
                break;
        }

        // header() replaces earlier values of the same name, and map keys are unique, so each
        // header appears once.
        if (mHeaders.size() > 0) {
            for (String mapKey : mHeaders.keySet()) {
                builder.header(mapKey, mHeaders.get(mapKey));
            }
        }

        return builder.build();
    }

    /**
     * Joins keys and raw values as k1=v1&k2=v2 without any encoding.
     */
    private String getParameters() {
        String param = "";
        int i = 1;
        for (String mapKey : mParams.keySet()) {

            if (i == 1) {
                param += (mapKey + "=" + mParams.get(mapKey));
            } else {
                param += ("&" + mapKey + "=" + mParams.get(mapKey));
            }
            i++;
        }
        return param;
    }

    /**
     * Joins as "k1=v1&k2=v2" for a query string, with each value URL-encoded as UTF-8.
     */
    private String getEncodedParameters() {
        String param = "";
        for (String mapKey : mParams.keySet()) {
            param += (param.isEmpty() ? "" : "&") + mapKey + "=" + encodeValue(mParams.get(mapKey));
        }
        return param;
    }

    /**
     * URLEncoder uses form encoding, so a space becomes + and & becomes %26; keys are not passed
     * through it. UTF-8 is required on every Java platform, so the fallback branch is not expected
     * to run.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Null values are sent as empty fields; FormBody applies its own encoding.
     */
    private RequestBody getFormBody() {

        FormBody.Builder builder = new FormBody.Builder();
        for (String mapKey : mParams.keySet()) {
            String param = mParams.get(mapKey);
            param = (param == null) ? "" : param;
            builder.add(mapKey, param);
        }

        return builder.build();
    }

    /**
     * Plain parameters become text parts; each file parameter becomes a part named by its key,
     * with the path as filename and the file's bytes as content, sent with no media type.
     */
    private RequestBody getMultipartBody() {
        MultipartBody.Builder builder;

        builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        for (String key : mParams.keySet()) {
            String value = mParams.get(key);
            value = (value == null) ? "" : value;
            builder.addFormDataPart(key, value);
        }


        for (String key : mDataParams.keySet()) {
            String value = mDataParams.get(key);
            value = (value == null) ? "" : value;
            builder.addFormDataPart(key, value, RequestBody.create(null, new File(value)));
        }


        return builder.build();
    }

    @Override
    public String toString() {
        String headers = "";
        if (mHeaders != null) {
            for (String mapKey : mHeaders.keySet()) {
                headers += "\n# " + mapKey + "=" + mHeaders.get(mapKey);
            }
        }
        String params = "";
        for (String mapKey : mParams.keySet()) {
            params += "\n@ " + mapKey + "=" + mParams.get(mapKey);
        }
        return "url: " + mUrl + "\nHeaders :" + headers + "\nParams :" + params;
    }
}
