/*
 * Sends an HTTP GET whose response body is parsed as a RequestResult<T> envelope. Each execute
 * form wraps the caller's CallBack, Class or Type in a proxy typed RequestResult<T>, T and passes
 * it to GetRequest.
 */
package request.app;

import com.calnovo.sdk.http.model.RequestResult;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.CallClazzProxy;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;

/** 用于应用层 RequestResult<T> 的解析 */
public class AppGetRequest extends GetRequest {
    public AppGetRequest(String url) {
        super(url);
    }

    @Override
    public <T> Disposable execute(CallBack<T> callBack) {
        // The empty anonymous body creates a subclass, so RequestResult<T> and T stay recorded as
        // its generic superclass.
        return super.execute(new CallBackProxy<RequestResult<T>, T>(callBack) {
        });
    }

    @Override
    public <T> Observable<T> execute(Class<T> type) {
        // Class form: the type names the inner T, not the envelope.
        return super.execute(new CallClazzProxy<RequestResult<T>, T>(type) {
        });
    }

    @Override
    public <T> Observable<T> execute(Type type) {
        // Type form: a full generic Type can describe the inner T.
        return super.execute(new CallClazzProxy<RequestResult<T>, T>(type) {
        });
    }

}
