/*
 * Works with retryWhen: each upstream error becomes either a timer, which resubscribes, or the
 * error itself, which ends the retries.
 */
package cn.calnovo.karaoke.box.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * For retryWhen: resubscribes delaySeconds after each error, at most maxRetries times; a negative
 * maxRetries retries without end.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final int delaySeconds;
    /**
     * Counts every error seen by this instance and is never reset.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delaySeconds) {
        this.maxRetries = maxRetries;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        // With maxRetries 2, errors 1 and 2 each wait delaySeconds, and error 3 makes the count 3,
        // which is more than 2, so it is passed on. A negative maxRetries short-circuits the &&
        // and the count is never incremented.
        return errors.flatMap(e -> maxRetries >= 0 && ++retryCount > maxRetries
                ? Observable.error(e) : Observable.timer(delaySeconds, TimeUnit.SECONDS));
    }
}
