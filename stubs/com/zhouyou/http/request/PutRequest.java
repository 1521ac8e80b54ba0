package com.zhouyou.http.request;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/** Stand-in for RxEasyHttp's PutRequest: sends as PUT. */
public class PutRequest extends BaseRequest<PutRequest> {
    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected Observable<ResponseBody> generateRequest() {
        // This always sends the parameter map. RxEasyHttp's body requests can instead send a JSON,
        // string, object or multipart body.
        return apiManager.put(url, params.urlParamsMap);
    }
}
