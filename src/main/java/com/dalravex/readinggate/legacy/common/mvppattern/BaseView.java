/*
 * Callbacks a presenter uses to show a busy message or an alert, with the alert given as text or
 * as a string resource id.
 */
package com.dalravex.readinggate.legacy.common.mvppattern;

public interface BaseView {
    void onSystemWorking(String message);
    void onShowAlert(String message);
    void onShowAlert(int messageResId);
}
