/*
 * Uploads a recorded file to OSS storage and then registers the stored object with the backend for
 * the user named in the file name. uploadRecord builds an Observable whose RecordSubscriber starts
 * the OSS upload, directly or once the recorder stops; each object key from that upload is passed
 * to BoxApi.uploadOssFile, and the backend response reaches the caller's Observer on the main
 * thread. upload holds the OSS call and is shared with RecordCallback.
 */
package cn.calnovo.karaoke.box.audio;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.utils.DeviceInfo;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import lib.cloud.core.oss.OssClient;
import lib.base.core.util.HashUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 录音上传
 */
public class RecordUploader {

    private static volatile RecordUploader instance;

    public static RecordUploader getInstance() {
        if (instance == null) {
            synchronized (RecordUploader.class) {
                if (instance == null) {
                    instance = new RecordUploader();
                }
            }
        }
        return instance;
    }

    public void uploadRecord(final Context context, final File file, Observer<String> subscriber) {
        // The user id is the part after the first underscore, cut at its first dot: "rec_42.mp3"
        // gives "42", "a_b_c" gives "b". A name with no underscore makes this index throw before
        // anything is subscribed.
        String userId = file.getName().split("_")[1];
        final String finalUserId;
        if (userId.contains(".")) {
            finalUserId = userId.substring(0, userId.indexOf("."));
        } else {
            finalUserId = userId;
        }
        // subscribeOn puts RecordSubscriber.subscribe, and so the recorder check and OSS call, on
        // the io scheduler; the flatMap chains each uploaded key into the backend request.
        Observable.create(new RecordSubscriber(this, context, file))
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        return BoxApi.getInstance().uploadOssFile(s, finalUserId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    void upload(Context context, File file, @NonNull ObservableEmitter<String> emitter) {
        OssClient ossClient = OssClient.getInstance();
        // The object name is the hash of the device id joined with the file name plus ".mp3", so
        // the same file from the same device always maps to the same key.
        ossClient.uploadFile(context, ossClient.getBucketName(), HashUtils.hash(DeviceInfo.getInstance().getDeviceId() + file.getName()) + ".mp3", file.getAbsolutePath(), null, null, new OssClient.UploadCallback() {
            @Override
            public void onStart(PutObjectRequest request) {

            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The client exception is preferred over the service exception when both are
                // present.
                emitter.onError(clientException != null ? clientException : (serviceException != null ? serviceException : null));
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The object key, not the file path, is what the flatMap in uploadRecord receives.
                emitter.onNext(request.getObjectKey());
            }
        });
    }
}
