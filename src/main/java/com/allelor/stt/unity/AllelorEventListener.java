package com.allelor.stt.unity;

/**
 * Receives ALLELOR_EDU_ENG engine messages: msgJson holds what/arg1/arg2, objJson the result or
 * buffer as JSON ("" or null when there is none).
 */
public interface AllelorEventListener {
    void onMessage(String msgJson, String objJson);
}
