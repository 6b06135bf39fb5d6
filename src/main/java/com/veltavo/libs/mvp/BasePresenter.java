/*
 * Holds an optional view and forwards alert and busy messages to it; each forwarding call does
 * nothing until setView has supplied a non-null view.
 */
package com.veltavo.libs.mvp;

public abstract class BasePresenter<T extends BaseView> {
    protected T view;

    public void setView(T view) {
        this.view = view;
    }


    protected void onShowAlert(String message) {
        if (view != null) view.onShowAlert(message);
    }

    protected void onShowAlert(int resId) {
        if (view != null) view.onShowAlert(resId);
    }

    protected void onSystemWorking(String message) {
        if (view != null) view.onSystemWorking(message);
    }
}
