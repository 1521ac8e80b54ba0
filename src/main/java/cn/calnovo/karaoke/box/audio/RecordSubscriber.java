/*
 * Starts the upload of a recording when the Observable is subscribed, waiting for the recorder to
 * finish if its file is still in use. The RecordCallback it registers carries this subscriber's
 * uploader, context and file.
 */
package cn.calnovo.karaoke.box.audio;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calnovo.karaoke.recorder.BaseRecorder;
import com.calnovo.karaoke.recorder.Mp3Recorder;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

class RecordSubscriber implements ObservableOnSubscribe<String> {
    final RecordUploader uploader;
    final Context context;
    final File file;

    RecordSubscriber(RecordUploader uploader, Context context, File file) {
        this.uploader = uploader;
        this.context = context;
        this.file = file;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
        try {
            BaseRecorder baseRecorder = BaseRecorder.getInstance(Mp3Recorder.class);
            if (baseRecorder != null) {
                baseRecorder.setListener(new RecordCallback(this, emitter));
                // When isFileFree reports false the upload is left to RecordCallback's onStop or
                // onError; otherwise, or when there is no recorder, the upload starts at once.
                if (!baseRecorder.isFileFree()) return;
            }
            uploader.upload(context, file, emitter);
        } catch (Exception e) {
            // Any exception while reaching the recorder still falls through to an immediate
            // upload.
            uploader.upload(context, file, emitter);
        }
    }
}
