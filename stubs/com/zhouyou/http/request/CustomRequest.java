package com.zhouyou.http.request;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/** Stand-in for RxEasyHttp's CustomRequest: after build(), create() gives a Retrofit service of the caller's own. */
public class CustomRequest extends BaseRequest<CustomRequest> {
    public CustomRequest() {
        super("");
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /** Its calls go through the service that create() gives. */
    @Override
    protected Observable<ResponseBody> generateRequest() {
        throw new UnsupportedOperationException();
    }
}
