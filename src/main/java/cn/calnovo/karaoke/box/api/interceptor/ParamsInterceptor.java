/*
 * OkHttp interceptor that acts only on URLs containing ServerUrls.portalUrl and passes all other
 * requests on unchanged. For a form POST, a field named PARAMS that holds a JSON object is
 * flattened into its own key/value pairs, while other fields are copied as they are. Every pair is
 * URL-encoded into a new form body and also added to RequestParams. The map from
 * buildSignedParams() is then written out as request headers.
 */
package cn.calnovo.karaoke.box.api.interceptor;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.api.RequestParams;
import cn.calnovo.karaoke.box.api.ServerUrls;

import com.alibaba.fastjson.JSON;

import lib.log.core.Logger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // This is built for every request, but it is read only on the portal branch below.
        RequestParams requestParams = new RequestParams(request.url().toString());
        if (request.url().toString().contains(ServerUrls.portalUrl)) {
            Logger.log("url:" + request.url().toString());
            if ("POST".equals(request.method()) && request.body() instanceof FormBody) {
                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
                FormBody formBody = (FormBody)request.body();
                StringBuffer sb = new StringBuffer();
                if (formBody != null) {
                    for (int i = 0; i < formBody.size(); i++){
                        String name = formBody.name(i);
                        String value = formBody.value(i);
                        // Example: PARAMS={"a":"1","b":"x y"} becomes a=1&b=x+y& in the new body.
                        // The flattened pairs replace PARAMS itself.
                        if (!TextUtils.isEmpty(name) && name.equals("PARAMS") && !TextUtils.isEmpty(value)) {
                            Map<String, Object> map = JSON.parseObject(value);
                            for (Map.Entry<String, Object> entry : map.entrySet()) {
                                name = entry.getKey();
                                // Every JSON value must be a string for this cast to succeed.
                                value = (String) entry.getValue();
                                requestParams.addExtraParam(name, value);
                                // A null value is encoded as an empty string. Each pair ends with
                                // '&', so the body keeps a trailing '&'.
                                sb.append(name + "=" + URLEncoder.encode(value == null ? "" : value, "utf-8") + "&");
                            }
                        } else {
                            sb.append(name + "=" + URLEncoder.encode(value, "utf-8") + "&");
                            requestParams.addExtraParam(name, value);
                        }
                    }
                }
                //重建request
                RequestBody requestBody = RequestBody.create(mediaType, sb.toString());
                // The new body replaces the old one and carries the form-urlencoded UTF-8 media
                // type set above.
                request = request.newBuilder().post(requestBody).build();
            }
            Request.Builder builder = request.newBuilder();
            builder.addHeader("Accept","application/json");
            builder.addHeader("Content-Type","application/json");

            //签名参数写入header
            Map<String, Object> map = requestParams.buildSignedParams();
            for (String key : map.keySet()) {
                // Entries with an empty key or a null value are skipped. All other values are
                // turned into text with String.valueOf.
                if (!TextUtils.isEmpty(key) && map.get(key) != null) builder.addHeader(key, String.valueOf(map.get(key)));
            }
            request = builder.build();
        }
        return chain.proceed(request);
    }

}
