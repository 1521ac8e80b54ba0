/*
 * Operations a microphone recorder backend must provide, from preparing and starting to recording
 * with a listener and reading level, length and output file.
 */
package cn.calnovo.karaoke.box.audio;

import android.content.Context;

import com.calnovo.karaoke.recorder.BaseRecorder;

import java.io.File;

public interface Recorder {

    int getLevel(int maxLevel);

    void start(Context context);

    void startRecording(Context context, String musicKey, BaseRecorder.RecordListener listener);

    boolean isRecording();

    long getRecordedLength();

    boolean prepare(Context context);

    File getRecordFile(Context context);

}
