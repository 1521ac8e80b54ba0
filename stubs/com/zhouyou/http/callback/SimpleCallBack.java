package com.zhouyou.http.callback;

/** Stand-in for RxEasyHttp's SimpleCallBack: a CallBack that ignores start and completion. */
public abstract class SimpleCallBack<T> extends CallBack<T> {
    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }
}
