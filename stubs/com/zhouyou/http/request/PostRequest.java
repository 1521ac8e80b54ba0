package com.zhouyou.http.request;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/** Stand-in for RxEasyHttp's PostRequest: sends as POST. */
public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Observable<ResponseBody> generateRequest() {
        // This always posts the parameter map. RxEasyHttp's body requests can instead send a JSON,
        // string, object or multipart body.
        return apiManager.post(url, params.urlParamsMap);
    }
}
