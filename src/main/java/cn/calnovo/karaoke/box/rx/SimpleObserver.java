/*
 * Base observer with a no-op onNext; completion and errors both end in onTerminate, which does
 * nothing unless a subclass overrides it.
 */
package cn.calnovo.karaoke.box.rx;

import io.reactivex.observers.DisposableObserver;

public class SimpleObserver<T> extends DisposableObserver<T> {
    public void onTerminate() {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onComplete() {
        onTerminate();
    }

    @Override
    public void onError(Throwable th) {
        onTerminate();
    }
}
