package com.jalriza.component_base.base;

import com.jalriza.component_base.basebean.BaseResult;

/**
 * 基础接口
 */

public interface BaseView {

    /**
     * Callbacks a presenter drives on its attached screen.
     */
    void showLoading(String text);

    void dismissLoading();

    void showApiError(BaseResult baseResult);

    void showNetworkError(String error);

    void onSuccess(Object result);

}
