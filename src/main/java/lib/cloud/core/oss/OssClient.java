/*
 * One shared instance keeps the STS credential, endpoint, bucket name and client settings that
 * init stores, and uploadFile builds the SDK client from them lazily on first use. Each init drops
 * the built client, so the next upload creates a new one with the new credential. An upload calls
 * onStart at once on the calling thread, then passes on progress and the result as the SDK calls
 * back.
 */
package lib.cloud.core.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.Map;

/** Uploads files to Alibaba OSS through its SDK, with the temporary (STS) credential of the last init. */
public class OssClient {
    private static final OssClient instance = new OssClient();
    private OSSCredentialProvider credentials;
    private String endpoint;
    private String bucketName;
    private ClientConfiguration configuration;
    private OSS oss;

    public interface UploadCallback {
        void onStart(PutObjectRequest request);

        void onProgress(PutObjectRequest request, long currentSize, long totalSize);

        void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);

        void onSuccess(PutObjectRequest request, PutObjectResult result);
    }

    public static OssClient getInstance() {
        return instance;
    }

    /** expiration in ISO 8601 (e.g. 2030-01-01T00:00:00Z). */
    public synchronized void init(String accessKeyId, String accessKeySecret, String securityToken, String endpoint, String expiration, String bucketName, ClientConfiguration configuration) {
        credentials = new OSSStsTokenCredentialProvider(new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration));
        this.endpoint = endpoint;
        this.bucketName = bucketName;
        this.configuration = configuration;
        // Clearing oss makes the next uploadFile build a new client from the values just set,
        // instead of reusing the one made from the previous init.
        oss = null;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * The bucket comes from the bucketName argument, not from the one stored by init;
     * getBucketName returns the stored one for callers that want it. The method is synchronized
     * with init, so an upload never builds a client from half-set fields. The lock is released
     * before the transfer ends, because the put runs asynchronously.
     */
    public synchronized void uploadFile(Context context, String bucketName, String objectKey, String filePath, ObjectMetadata metadata, Map<String, String> callbackParam, UploadCallback callback) {
        // The application context is used so that the client does not keep a reference to an
        // activity that was passed in.
        if (oss == null) oss = new OSSClient(context.getApplicationContext(), endpoint, credentials, configuration);
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, filePath, metadata);
        request.setCallbackParam(callbackParam);
        request.setProgressCallback(callback::onProgress);
        callback.onStart(request);
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(request, clientException, serviceException);
            }
        });
    }
}
