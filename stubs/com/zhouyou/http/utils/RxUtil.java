package com.zhouyou.http.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Stand-in for RxEasyHttp's RxUtil: the threads a request runs and reports on. */
public class RxUtil {
    /** Runs on the subscribing thread, reports on the main thread. */
    public static <T> ObservableTransformer<T, T> _main() {
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
    }

    /** Runs on an I/O thread, reports on the main thread. */
    public static <T> ObservableTransformer<T, T> _io_main() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
