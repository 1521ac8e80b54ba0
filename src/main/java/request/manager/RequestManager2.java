/*
 * Lazily created single instance of the request executor that adds a no-op default listener.
 * subscribeWith sets a listener, subscribeDefault supplies the default when none is set, and both
 * end in the inherited subscribe. The synchronized methods lock the same instance, so one can call
 * another without blocking.
 */
package request.manager;

import com.calnovo.sdk.http.model.RequestTaskWrapper;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/** 请求管理者2
 * RxJava */
public class RequestManager2 extends RequestExecutor {

    /**
     * volatile so that a thread which sees a non-null instance in the unlocked check also sees the
     * finished object.
     */
    private volatile static RequestManager2 instance;
    private RequestManager2() {
    }

    public static RequestManager2 getInstance() {
        // Double-checked locking: the second test inside the lock stops two threads that both saw
        // null from each creating an instance.
        if (instance == null) {
            synchronized (RequestManager2.class) {
                if (instance == null)
                    instance = new RequestManager2();
            }
        }
        return instance;
    }

    /**
     * Ignores both success and error, so the wrapper always has a listener even when the caller
     * gives none.
     */
    private SimpleCallBack<String> defaultCallBack = new SimpleCallBack<String>() {
        @Override
        public void onSuccess(String response) {

        }

        @Override
        public void onError(ApiException e) {

        }
    };

    public synchronized Disposable subscribeDefault(RequestTaskWrapper wrapper) {
        // Only a missing listener is replaced; a listener already on the wrapper is kept.
        if (wrapper.getListener() == null) {
            wrapper.setListener(defaultCallBack);
        }
        return subscribe(wrapper);
    }

    public synchronized Disposable subscribeWith(RequestTaskWrapper wrapper, CallBack<?> callBack) {
        wrapper.setListener(callBack);
        // If callBack is null, subscribeDefault then replaces it with the default callback.
        return subscribeDefault(wrapper);
    }

    public <T> Observable<T> observeAs(RequestTaskWrapper wrapper, Class<T> clazz) {
        return observe(wrapper, clazz);
    }

}
