package com.jalriza.component_base.retrofit;

import com.jalriza.component_base.base.BaseView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer bound to a view. Subscribing calls onStart, each value goes to onNext (by default on
 * to onResult), and a failure dismisses the view's loading indicator and reaches onFileError with
 * the error's message.
 */
public abstract class BaseObserver implements Observer<Object> {

    /**
     * May be null; subclasses check it before use.
     */
    protected BaseView view;

    public BaseObserver(BaseView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
    }

    protected void onStart() {
    }

    @Override
    public void onNext(Object o) {
        onResult(o);
    }

    public void onResult(Object result) {
    }

    @Override
    public void onError(Throwable e) {
        if (null != view) view.dismissLoading();
        String message = e.getMessage();
        onFileError(message == null ? e.toString() : message);
    }

    @Override
    public void onComplete() {
        if (null != view) view.dismissLoading();
    }

    public abstract void onFileError(String msg);
}
