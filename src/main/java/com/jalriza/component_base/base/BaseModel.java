/*
 * Base model that builds the Retrofit API service and runs requests. execute wraps the callback in
 * a ProgressObserver and applies the optional transformer first. It then subscribes on the io
 * scheduler and delivers results on the Android main thread.
 */
package com.jalriza.component_base.base;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.retrofit.ApiClient;
import com.jalriza.component_base.retrofit.ApiStores;
import com.jalriza.component_base.retrofit.ProgressObserver;
import com.jalriza.component_base.retrofit.ResultCallback;

/**
 * 基础Model
 */
public class BaseModel<T> {

    protected ApiStores apiService;
    private final String tag = BaseModel.class.getSimpleName();

    public BaseModel() {
        // Each new model creates its own ApiStores proxy from ApiClient.getRetrofit().
        apiService = ApiClient.getRetrofit().create(ApiStores.class);
    }

    public void execute(Observable observable, ResultCallback<T> callback, ObservableTransformer<T, T> transformer) {

        ProgressObserver<T> observer = new ProgressObserver<>(callback);

        // When given, for example a screen's bindToScreenLifecycle, the transformer is composed
        // before the schedulers, so it wraps the whole request.
        if ((transformer == null)) {
            observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            observable.compose(transformer)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }
    }

}
