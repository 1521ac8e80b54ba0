/*
 * Builds its call through apiManager from the URL and its URL parameters only, with no request
 * body.
 */
package com.zhouyou.http.request;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/** Stand-in for RxEasyHttp's DeleteRequest: sends as DELETE. */
public class DeleteRequest extends BaseRequest<DeleteRequest> {
    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected Observable<ResponseBody> generateRequest() {
        return apiManager.delete(url, params.urlParamsMap);
    }
}
