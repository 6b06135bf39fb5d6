/*
 * Callbacks a view implements so a presenter can show alerts or progress messages.
 */
package com.veltavo.libs.mvp;

public interface BaseView {
    void onShowAlert(String message);

    void onShowAlert(int resId);

    void onSystemWorking(String message);
}
