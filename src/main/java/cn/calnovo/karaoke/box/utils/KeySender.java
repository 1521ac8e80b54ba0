/*
 * Sends a single key press to the focused window through Instrumentation. It runs on a new thread
 * because sendKeyDownUpSync may not be called from the main thread. The lazily created singleton
 * holds no state.
 */
package cn.calnovo.karaoke.box.utils;

import android.app.Instrumentation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 用于向窗口发送按键事件
 */
public class KeySender {

    private static KeySender instance;

    public static KeySender getInstance() {
        if (null == instance) {
            synchronized (KeySender.class) {
                if (null == instance) {
                    instance = new KeySender();
                }
            }
        }
        return instance;
    }

    public void sendKey(final int keyCode) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The observable never emits or completes; any exception thrown by the injection
                // is routed to onError and printed.
                new Instrumentation().sendKeyDownUpSync(keyCode);
            }
        }).subscribeOn(Schedulers.newThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
