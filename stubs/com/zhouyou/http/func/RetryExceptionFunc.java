package com.zhouyou.http.func;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import retrofit2.HttpException;

/**
 * Stand-in for RxEasyHttp's RetryExceptionFunc: resubscribes after a network or HTTP failure, at
 * most count times, waiting delay ms and increaseDelay ms more for each further try; other errors
 * pass at once.
 */
public class RetryExceptionFunc implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private final int count;
    private final long delay;
    private final long increaseDelay;

    public RetryExceptionFunc(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        final int[] tries = {0};
        return errors.flatMap(e -> ++tries[0] > count || !(e instanceof IOException || e instanceof HttpException)
                ? Observable.error(e)
                : Observable.timer(delay + (tries[0] - 1) * increaseDelay, TimeUnit.MILLISECONDS));
    }
}
