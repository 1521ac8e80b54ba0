/*
 * Bridges recorder events to the upload: when recording stops or fails, the file held by the
 * RecordSubscriber is uploaded and the result goes to that subscriber's emitter.
 */
package cn.calnovo.karaoke.box.audio;

import com.calnovo.karaoke.recorder.BaseRecorder;

import io.reactivex.ObservableEmitter;

class RecordCallback implements BaseRecorder.RecordListener {
    final RecordSubscriber subscriber;
    final ObservableEmitter<String> emitter;

    RecordCallback(RecordSubscriber subscriber, ObservableEmitter<String> emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int error) {
        // An error still uploads whatever the recording file holds, just as a normal stop does.
        subscriber.uploader.upload(subscriber.context, subscriber.file, emitter);
    }

    @Override
    public void onProgress(long duration) {

    }

    @Override
    public void onStop() {
        subscriber.uploader.upload(subscriber.context, subscriber.file, emitter);
    }

    @Override
    public void onVolumeChanged(int volume) {
    }
}
