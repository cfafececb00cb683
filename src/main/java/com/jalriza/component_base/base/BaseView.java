package com.jalriza.component_base.base;

import com.jalriza.component_base.basebean.BaseResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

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

    /**
     * Binds a presenter's request to this screen's lifecycle. Screens without an Rx lifecycle
     * pass the request through unbound; BaseActivity and BaseFragment bind it.
     */
    default <T> ObservableTransformer<T, T> bindToScreenLifecycle() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream;
            }
        };
    }

}
