/*
 * Builds its call through apiManager from the URL and its URL parameters.
 */
package com.zhouyou.http.request;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/** Stand-in for RxEasyHttp's GetRequest: sends as GET. */
public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Observable<ResponseBody> generateRequest() {
        return apiManager.get(url, params.urlParamsMap);
    }
}
