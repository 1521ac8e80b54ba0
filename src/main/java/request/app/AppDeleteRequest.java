/*
 * Sends an HTTP DELETE whose response body is parsed as a RequestResult<T> envelope, so only the
 * inner T reaches the caller. The callback form wraps the caller's CallBack in a CallBackProxy
 * typed RequestResult<T> and passes it to the parent class. The Class form wraps the type in a
 * CallClazzProxy and passes it to the proxy form. The proxy form builds its own Rx chain: request,
 * parse, threading, cache, retry, then unwrap the cache result.
 */
package request.app;

import com.calnovo.sdk.http.model.RequestResult;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.func.ApiResultFunc;
import com.zhouyou.http.func.CacheResultFunc;
import com.zhouyou.http.func.RetryExceptionFunc;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.request.DeleteRequest;
import com.zhouyou.http.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;

/** 用于应用层 RequestResult<T> 的解析 */
public class AppDeleteRequest extends DeleteRequest {
    public AppDeleteRequest(String url) {
        super(url);
    }

    @Override
    public <T> Disposable execute(CallBack<T> callBack) {
        // The empty anonymous body creates a subclass whose generic superclass records
        // RequestResult<T> and T at runtime.
        return super.execute(new CallBackProxy<RequestResult<T>, T>(callBack) {
        });
    }

    public <T> Observable<T> execute(CallClazzProxy<? extends ApiResult<T>, T> proxy) {
        // build() runs before apiManager, url and params.urlParamsMap are read, so the chain below
        // uses whatever state build prepares.
        build();
        // isSyncRequest selects RxUtil._main() instead of _io_main(); the cache transformer is
        // given the proxy's call type; retries use retryCount, retryDelay and retryIncreaseDelay.
        return apiManager.delete(url, params.urlParamsMap)
                .map(new ApiResultFunc(proxy.getType(), parse)).compose(isSyncRequest ? RxUtil._main() : RxUtil._io_main())
                .compose(rxCache.transformer(cacheMode, proxy.getCallType()))
                .retryWhen(new RetryExceptionFunc(retryCount, retryDelay, retryIncreaseDelay))//失败后的retry配置
                .compose(new ObservableTransformer() {
                    @Override
                    public ObservableSource apply(Observable upstream) {
                        // The raw-typed transformer maps every item that reaches it through
                        // CacheResultFunc.
                        return upstream.map(new CacheResultFunc());
                    }
                });
    }

    public <T> Observable<T> execute(Class<T> type) {
        // The anonymous CallClazzProxy subclass records RequestResult<T> and T, so this form goes
        // through the same chain as the proxy form.
        return execute(new CallClazzProxy<RequestResult<T>, T>(type) {
        });
    }

}
