/*
 * Runs the request held in a RequestTaskWrapper, either with a callback or as an Observable, and
 * stores the resulting Disposable or Observable back in that wrapper. Both paths test the request
 * against the four App request classes in turn and call the matching execute overload. A request
 * of any other type is not run: null is stored in the wrapper and returned. subscribe reuses the
 * wrapper's own listener, while subscribeWithCallback first replaces it.
 */
package request.manager;

import com.calnovo.sdk.http.model.RequestTaskWrapper;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.request.BaseRequest;

import request.app.AppDeleteRequest;
import request.app.AppGetRequest;
import request.app.AppPostRequest;
import request.app.AppPutRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/** 基类请求执行者，封装请求执行 */
public abstract class RequestExecutor {

    /**
     * Passes the wrapper's current listener back in, so the listener is unchanged and only the
     * dispatch runs; synchronized on the executor instance.
     */
    public synchronized Disposable subscribe(RequestTaskWrapper wrapper) {
        return subscribeWithCallback(wrapper, wrapper.getListener());
    }

    public <T> Disposable subscribeWithCallback(RequestTaskWrapper wrapper, CallBack<T> callBack) {
        // The listener is stored first and then read back from the wrapper, so the call below uses
        // the callback given here.
        wrapper.setListener(callBack);
        BaseRequest request = wrapper.getBaseRequest();
        Disposable subscribe = null;
        if (request instanceof AppGetRequest) {
            subscribe = ((AppGetRequest) request).execute(wrapper.getListener());
        } else if (request instanceof AppPostRequest) {
            subscribe = ((AppPostRequest) request).execute(wrapper.getListener());
        } else if (request instanceof AppDeleteRequest) {
            subscribe = ((AppDeleteRequest) request).execute(wrapper.getListener());
        } else if (request instanceof AppPutRequest) {
            subscribe = ((AppPutRequest) request).execute(wrapper.getListener());
        }
        // Stores the Disposable even when it is null, which replaces any earlier subscription in
        // the wrapper.
        wrapper.setSubscription(subscribe);
        return subscribe;
    }

    /**
     * Returns a cold Observable: nothing is sent until it is subscribed; stays null for an
     * unmatched request type.
     */
    public <T> Observable<T> observe(RequestTaskWrapper wrapper, Class<T> clazz) {
        BaseRequest request = wrapper.getBaseRequest();
        Observable<T> observable = null;
        if (request instanceof AppGetRequest) {
            observable = ((AppGetRequest) request).execute(clazz);
        } else if (request instanceof AppPostRequest) {
            observable = ((AppPostRequest) request).execute(clazz);
        } else if (request instanceof AppDeleteRequest) {
            observable = ((AppDeleteRequest) request).execute(clazz);
        } else if (request instanceof AppPutRequest) {
            observable = ((AppPutRequest) request).execute(clazz);
        }

        wrapper.setObservable(observable);
        return observable;
    }
}
