/*
 * Routes an RxJava stream's events to a ResultCallback. A BaseResult with status 200, or any
 * String, goes to onSuccess; a BaseResult with another status goes to onResult; items of other
 * types are ignored. Errors reach onError as an ApiException, with any other throwable wrapped
 * under code 1000. Completion is only logged.
 */
package com.jalriza.component_base.retrofit;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.util.Exceptions;

public class ProgressObserver<T> implements Observer<T> {

    private Disposable disposable;
    private ResultCallback listener;
    private int code = -1;

    public ProgressObserver(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        Log.e("ProgressObserver", "onSubscribe: ");
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResult) {
            BaseResult result = (BaseResult) t;
            // Only status 200 counts as success. Any other status, such as 401, passes the whole
            // result to onResult for the caller to inspect.
            if (result.getStatus() == 200) {
                listener.onSuccess(t);
            } else {
                listener.onResult((BaseResult) t);
            }
        } else if(t instanceof String){
            listener.onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e("ProgressObserver", "onError: ", e);
        if (e instanceof Exceptions.ApiException) {
            listener.onError(((Exceptions.ApiException) e));
        } else {
            listener.onError(new Exceptions.ApiException(e, 1000));
        }
    }

    @Override
    public void onComplete() {
        Log.e("ProgressObserver", "onComplete: ");
    }
}
