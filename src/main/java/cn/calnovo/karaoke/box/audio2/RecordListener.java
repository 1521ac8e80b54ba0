/*
 * Extends the base listener with mix progress, output path and extraction-error callbacks.
 */
package cn.calnovo.karaoke.box.audio2;

import com.calnovo.karaoke.recorder.BaseRecorder;

public interface RecordListener extends BaseRecorder.RecordListener {
    void onProgress(int percent,String outputPath);

    void onExtractError(int error);
}
