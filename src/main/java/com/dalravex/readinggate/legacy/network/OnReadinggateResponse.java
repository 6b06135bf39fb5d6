/*
 * Checks the server's JSON envelope before a subclass handles a response. onParsing runs
 * checkResult, which replaces carriage returns and newlines with spaces, writes the cleaned body
 * back into the response, reads result.result_cd and result.result_msg, and keeps the response
 * successful only when the code is "0". The body, code and message stay in fields, so subclasses
 * read them through the getters or pull sub-nodes from the stored body with getData. Until parsing
 * has run on a successful response, the code and body remain null.
 */
package com.dalravex.readinggate.legacy.network;

import com.dalravex.readinggate.legacy.common.Util;
import com.dalravex.readinggate.legacy.network.core.NetOkResponse;
import com.dalravex.readinggate.legacy.network.core.OnResponseListener;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public abstract class OnReadinggateResponse implements OnResponseListener {

    public static final String CODE_SYSTEM_WORKING = "-9999";

    private String result_code;
    private String result_message;
    private String result_data;

    @Override
    public boolean onParsing(final NetOkResponse netOkResponse) {
        checkResult(netOkResponse);
        // Returns the flag as checkResult left it, so a transport success whose code is not "0",
        // or whose body fails to parse, reports false here.
        return netOkResponse.isSuccess();
    }

    protected String getResultCode() {
        return result_code;
    }

    protected boolean isSystemWorking() {
        return !Util.isEmpty(result_code) && result_code.equals(CODE_SYSTEM_WORKING);
    }

    protected String getResultMessage() {
        return result_message;
    }

    protected String getResultData() {
        return result_data;
    }

    protected JsonNode getData(final String dataString) {
        return getData(dataString, false);
    }

    /**
     * The stored body is parsed again on every call. With isList true, this returns the node under
     * the key as is; otherwise it returns that node's first element, so {"user":[{"id":1}]} gives
     * {"id":1}. It returns null when the key is absent or parsing throws.
     */
    protected JsonNode getData(final String dataString, final boolean isList) {
        JsonNode dataNode = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            final JsonNode resultDataNode = mapper.readTree(result_data);
            if (isList) {
                dataNode = resultDataNode.get(dataString);
            } else {
                if (resultDataNode.get(dataString) != null) {
                    dataNode = resultDataNode.get(dataString).get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataNode;
    }

    private void checkResult(final NetOkResponse netOkResponse) {
        if (netOkResponse.isSuccess()) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                result_data = netOkResponse.getResult();
                // The cleaned text is also written back via setResult, so later readers of the
                // response see the same single-line body that was parsed here.
                result_data = result_data.replace("\r", " ");
                result_data = result_data.replace("\n", " ");
                netOkResponse.setResult(result_data);
                JsonNode resultNode = mapper.readTree(result_data).get("result");
                result_code = resultNode.get("result_cd").asText();
                result_message = resultNode.get("result_msg").asText();

                // Any code other than "0", including CODE_SYSTEM_WORKING, turns the response into
                // a failure. Subclasses tell such cases apart through getResultCode or
                // isSystemWorking.
                netOkResponse.setSuccess(result_code.equals("0"));
            } catch (Exception e1) {
                e1.printStackTrace();
                netOkResponse.setSuccess(false);
            }
        } else {
            result_message = "";
        }
    }

    public abstract void onResponse(final NetOkResponse netOkResponse, final boolean isForeground);
}
