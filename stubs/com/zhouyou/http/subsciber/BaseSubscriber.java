package com.zhouyou.http.subsciber;

import com.zhouyou.http.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

/** Stand-in for RxEasyHttp's BaseSubscriber: an observer that gets its errors as ApiException. */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {
    @Override
    public void onError(Throwable e) {
        onError(ApiException.handleException(e));
    }

    public abstract void onError(ApiException e);

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onComplete() {
    }
}
