/*
 * Holds one view reference from attachView until detachView. The check helpers return true when no
 * view is attached; otherwise they can show loading and return false.
 */
package com.jalriza.component_base.base;

public abstract class BasePresenter<V extends BaseView> {

    private V view;

    public V getView() {
        return view;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Shows a fixed loading text; the variant below takes the text as a parameter.
     */
    protected boolean checkViewAvailable(boolean showLoading) {

        V v = getView();

        if (v == null) {
            return true;
        } else if (showLoading) {
            getView().showLoading("正在加载中...");
        }
        return false;
    }

    protected boolean checkViewAvailableWithMessage(boolean showLoading, String message) {

        V v = getView();

        if (v == null) {
            return true;
        } else if (showLoading) {
            getView().showLoading(message);
        }
        return false;
    }
}
