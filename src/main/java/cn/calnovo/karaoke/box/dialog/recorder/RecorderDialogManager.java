/*
 * Runs the song-recording flow as one shared instance. openRecorder snapshots the current playback
 * into a RecordInfo and shows a recording dialog. That dialog polls the player and starts capture
 * through DeviceConnectionManager once playback reports stopped. Ending the take leads to an
 * "over" dialog that may first mix the take, with progress arriving through recorderCallback; from
 * there the user goes to a review dialog that plays the file, or to upload. A failed upload offers
 * retry, and a successful one shows a QR-code share dialog. Each dialog and its panel is built on
 * first use and kept in a field, so later calls reuse it, including any FragmentManager its button
 * lambdas captured at that first build. EventRecorder types 1 to 4 drive pause, stop, finish and
 * redo from outside.
 */
package cn.calnovo.karaoke.box.dialog.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.audio.RecordInfo;
import cn.calnovo.karaoke.box.audio.RecordUploader;
import cn.calnovo.karaoke.box.audio2.RecordListener;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.ProgressDialog;
import cn.calnovo.karaoke.box.dialog.effect.BlankDialog;
import cn.calnovo.karaoke.box.dialog.effect.ListenTestDialog;
import cn.calnovo.karaoke.box.dialog.effect.QrCodeDialog;
import cn.calnovo.karaoke.box.dialog.effect.RecordOverDialog;
import cn.calnovo.karaoke.box.dialog.effect.RecordingDialog;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventRecorder;
import cn.calnovo.karaoke.box.model.net.RecorderNetBean;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.track.TrackMusicHelper;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.TimeUtils;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnovo.ui.dialog.UniversalDialog;
import com.calnovo.ui.dialog.helper.DialogHelper;

import lib.base.android.utils.StorageUtils;
import lib.log.core.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import org.greenrobot.eventbus.EventBus;

public class RecorderDialogManager {

    /**
     * Set through double-checked locking in getInstance; volatile keeps another thread from seeing
     * a partly built object.
     */
    private volatile static RecorderDialogManager  instance;
    /**
     * Recorder callbacks post here before touching panel views, which must be updated on the main
     * thread.
     */
    private                Handler                 mainHandler      = new Handler(Looper.getMainLooper());
    private                RecordingDialog         recordPanel;
    private                ListenTestDialog        listenPanel;
    private                RecordOverDialog        progressPanel;
    private                UniversalDialog         recordDialog;
    private                UniversalDialog         reviewDialog;
    private                UniversalDialog         overDialog;
    private                UniversalDialog         shareDialog;
    private                UniversalDialog         uploadFailDialog;
    private                ProgressDialog          uploadDialog;
    /**
     * Holds the file that review and upload use. It is set from the device manager when a take
     * finishes, and it is replaced by the mixed output once mixing reaches 100%.
     */
    private                File                    recordFile;
    private                MusicListInfoBean.MusicInfo musicInfo;
    /**
     * Reused across sessions; prepareRecordInfo overwrites its fields each time a recorder is
     * opened, and the stop paths add endTime.
     */
    private                RecordInfo              recordInfo;
    /**
     * Read by the share dialog's show listener, so each upload stores its url here before that
     * dialog is shown.
     */
    private                String                  shareCodeUrl;

    private RecorderDialogManager() {
    }

    public static RecorderDialogManager getInstance() {
        if (instance == null) {
            synchronized (RecorderDialogManager.class) {
                if (instance == null) {
                    instance = new RecorderDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ticks every 500 after an initial 500. Each tick asks the player whether it has stopped. Once
     * it has, the tick disposes the subscription and calls onComplete itself, which enables both
     * buttons, resets the time label and starts the actual capture.
     */
    private void startRecording() {
        recordDialog.subscribeInterval(500, 500, (new DisposableObserver<Long>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                DialogManager.getInstance().showMessage(recordDialog.getContext(), R.string.fragment_myrecoder_start);
                recordDialog.getButtons().get(1).getView2().setEnabled(true);
                recordDialog.getButtons().get(0).getView2().setEnabled(true);
                recordPanel.setTimeText(TimeUtils.getInstance().formatDate(0, "mm:ss"));
                // Builds the output path from the storage folder, a separator, the current millis,
                // an underscore and the song serial number, e.g. <storage>/CalnovoBox/Recorder/ +
                // / + <millis>_<serialNo>. musicInfo must be set here.
                String filePath = new StringBuilder().append(StorageUtils.getStoragePath(recordDialog.getContext(), "/CalnovoBox/Recorder/")).append(File.separator).append(System.currentTimeMillis()).append("_").append(musicInfo.getSerialNo()).toString();
                DeviceConnectionManager.getInstance().startRecording(recordDialog.getContext(), filePath, recorderCallback);
                TrackReporter.reportEvent(TrackType.song_record_start, new String[]{musicInfo.getSerialNo()});
            }

            @Override
            public void onNext(Long aLong) {
                // A null context means the dialog is no longer attached, so the poll keeps waiting
                // instead of starting capture.
                if (PlayController.getInstance().isStopped() && recordDialog.getContext() != null) {
                    dispose();
                    onComplete();
                }
            }
        }));
    }

    private void uploadRecording(FragmentManager fragmentManager, Context context) {
        // A missing context, or a file that is null or no longer exists, goes straight to the
        // failure dialog, whose retry button calls this method again.
        if (context == null || recordFile == null || !recordFile.exists()) {
            showUploadFailDialog(fragmentManager);
        } else {
            // Closes any progress dialog left from an earlier attempt so only one is on screen.
            if (uploadDialog != null) {
                uploadDialog.dismissAllowingStateLoss();
                uploadDialog = null;
            }
            uploadDialog = new ProgressDialog(fragmentManager);
            uploadDialog.setMessage(context.getString(R.string.uploadoing));
            uploadDialog.show();
            RecordUploader.getInstance().uploadRecord(context, recordFile, new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // Closes the progress dialog and offers retry or cancel through the failure
                    // dialog.
                    uploadDialog.dismissAllowingStateLoss();
                    uploadDialog = null;
                    showUploadFailDialog(fragmentManager);
                }

                @Override
                public void onComplete() {
                    uploadDialog.dismissAllowingStateLoss();
                    uploadDialog = null;
                }

                @Override
                public void onNext(String s) {
                    // The local file is deleted only when the response parses to a non-null bean.
                    // An empty response keeps the file, yet the success toast still follows and
                    // the share dialog is skipped.
                    if (!TextUtils.isEmpty(s)) {
                        RecorderNetBean data = JSON.parseObject(s, RecorderNetBean.class);
                        if (data != null) {
                            recordFile.delete();
                        }
                    }
                    // Closes the progress dialog here instead of waiting for the observable's own
                    // completion.
                    onComplete();
                    DialogManager.getInstance().showMessage(context, R.string.recorder_upload_success);
                    // The raw response is passed on; showShareDialog does nothing when it does not
                    // parse to a JSON object.
                    showShareDialog(fragmentManager, s);
                }
            });
        }
    }

    /**
     * Snapshots what the player is doing right now: media path, player status, accompaniment track
     * index, and the value of getDuration as startTime. onStart later overwrites startTime when
     * capture actually begins.
     */
    private void prepareRecordInfo() {
        if (recordInfo == null) {
            recordInfo = new RecordInfo();
        }
        recordInfo.filePath = PlayController.getInstance().getCurrentPlayInfo().getFilePath();
        recordInfo.audioConfig = PlayController.getInstance().getPlayerStatus();
        recordInfo.trackIndex = PlayController.getInstance().getAccompanyTrack().getTrackIndex();
        recordInfo.startTime = PlayController.getInstance().getDuration();
        Logger.debug("riri ------------- " + this.recordInfo.toString());
    }

    /**
     * Redo while recording restarts capture in place by passing a null FragmentManager. Redo while
     * reviewing closes the review dialog and passes its manager so the recording dialog is
     * reopened. Redo in any other state is ignored.
     */
    private void handleRedoEvent() {
        FragmentManager fragmentManager = null;
        if (recordDialog != null && recordDialog.isVisibleNow()) {
            fragmentManager = null;
        } else if (reviewDialog != null && reviewDialog.isVisibleNow()) {
            reviewDialog.dismiss();
            fragmentManager = reviewDialog.fManager;
        } else {
            return;
        }
        resetRecording(fragmentManager);
    }

    /**
     * Cancels any capture without finishing it, so no over dialog appears. It then tears down
     * whichever of the over, review and share dialogs is visible.
     */
    private void handlePauseEvent() {
        stopRecording(false);
        if (overDialog != null && overDialog.isVisibleNow()) {
            overDialog.onLifecycleDestroy();
        }
        if (reviewDialog != null && reviewDialog.isVisibleNow()) {
            reviewDialog.onLifecycleDestroy();
        }
        if (shareDialog != null && shareDialog.isVisibleNow()) {
            shareDialog.onLifecycleDestroy();
        }
    }

    /**
     * While recording, the take ends only if getRecordedLength is at least 2000; otherwise a
     * too-short message is shown and capture continues. Separately, a visible over dialog that is
     * cancelable moves on to review; it is made non-cancelable while mixing runs.
     */
    private void handleStopEvent() {
        if (recordDialog != null && recordDialog.isVisibleNow()) {
            if (DeviceConnectionManager.getInstance().getRecordedLength() >= 2000) {
                stopRecording(true);
                if (recordInfo != null) {
                    recordInfo.endTime = PlayController.getInstance().getDuration();
                }
            } else {
                DialogManager.getInstance().showMessage(recordDialog.getContext(), R.string.recorder_time_short);
            }
        }
        if (overDialog != null && overDialog.isVisibleNow() && overDialog.isCancelable()) {
            overDialog.dismiss();
            showReviewDialog(overDialog.fManager);
        }
    }

    /**
     * Uses the same end-of-take check as handleStopEvent. A cancelable over dialog, or a visible
     * review dialog, then goes to upload rather than review. The player is reset first, and the
     * review path also stops playback of the take.
     */
    private void handleFinishEvent() {
        if (recordDialog != null && recordDialog.isVisibleNow()) {
            if (DeviceConnectionManager.getInstance().getRecordedLength() >= 2000) {
                stopRecording(true);
                if (recordInfo != null) {
                    recordInfo.endTime = PlayController.getInstance().getDuration();
                }
            } else {
                DialogManager.getInstance().showMessage(recordDialog.getContext(), R.string.recorder_time_short);
            }
        }
        if (overDialog != null && overDialog.isVisibleNow() && overDialog.isCancelable()) {
            overDialog.dismiss();
            PlayController.getInstance().reset();
            uploadRecording(overDialog.fManager, overDialog.getContext());
        }
        if (reviewDialog != null && reviewDialog.isVisibleNow()) {
            listenPanel.stopListen();
            reviewDialog.dismiss();
            PlayController.getInstance().reset();
            uploadRecording(reviewDialog.fManager, reviewDialog.getContext());
        }
    }

    /**
     * Both branches first call play and release the current capture. With a FragmentManager
     * (coming from review), it re-queues the current song to play at the top and reopens the
     * recording dialog, or releases the player when no song is known. With null (redo inside the
     * recording dialog), it releases the player and disables the redo button (index 1). It then
     * resets the panel and starts the stopped-player poll again.
     */
    public void resetRecording(FragmentManager fragmentManager) {
        PlayController.getInstance().play();
        DeviceConnectionManager.getInstance().releaseRecord(recordDialog.getContext());
        if (fragmentManager != null) {
            if (musicInfo != null) {
                EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, musicInfo));
            } else {
                PlayController.getInstance().release();
            }
            showRecordDialog(fragmentManager);
        } else {
            PlayController.getInstance().release();
            recordDialog.getButtons().get(1).getView2().setEnabled(false);
            recordDialog.requestButtonFocus();
            recordPanel.setTimeText(recordDialog.getContext().getString(R.string.recorder_reading));
            recordPanel.setWaveVolume(0);
            startRecording();
        }
    }

    /**
     * musicInfo must be non-null before capture starts, because the file name and the tracking
     * event read its serial number.
     */
    public void openRecorder(FragmentManager fragmentManager, MusicListInfoBean.MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
        prepareRecordInfo();
        showRecordDialog(fragmentManager);
    }

    /**
     * Only the shareCodeUrl field of the upload response is used. The dialog is built once with a
     * blank content panel, and the QR panel is swapped in on each show.
     */
    public void showShareDialog(FragmentManager fragmentManager, String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject == null) {
            return;
        }
        shareCodeUrl = jsonObject.getString("shareCodeUrl");
        if (shareDialog == null) {
            UniversalDialog.Builder builder = new UniversalDialog.Builder(fragmentManager);
            builder.setContenter(new BlankDialog());
            builder.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            builder.setTitleRes(R.string.qrcode_shared);
            // 50000 is passed straight to setAutoDismiss together with true.
            builder.setAutoDismiss(true, 50000);
            builder.setListener(new UniversalDialog.DialogListener() {
                @Override
                public void onDialogShow(UniversalDialog universalDialog) {
                    // the listener is created once, so read the latest url from the field
                    shareDialog.setContenter(new QrCodeDialog(shareCodeUrl));
                }

                @Override
                public void onDialogDismiss(boolean isCallback) {

                }
            });
            shareDialog = builder.build();
        }
        if (!shareDialog.isVisibleNow()) {
            shareDialog.showDialog();
        }
    }

    /**
     * Maps event types 1 to pause, 2 to stop, 3 to finish and 4 to redo; a null event or any other
     * value does nothing.
     */
    public void onRecorderEvent(EventRecorder event) {
        if (event == null) {
            return;
        }
        switch (event.mEventType) {
            case 1: {
                handlePauseEvent();
                break;
            }
            case 2: {
                handleStopEvent();
                break;
            }
            case 3: {
                handleFinishEvent();
                break;
            }
            case 4: {
                handleRedoEvent();
                break;
            }
        }
    }

    /**
     * Receives recorder callbacks. Volume, time and mixing-progress updates are posted to
     * mainHandler before they change panel views. Error callbacks act on the dialogs directly.
     */
    private com.calnovo.karaoke.recorder.BaseRecorder.RecordListener recorderCallback = new RecordListener() {
        @Override
        public void onError(final int type) {
            // Releases the capture, shows a not-supported message with the error type appended
            // (e.g. "<text> 3"), and closes the recording dialog.
            if (recordDialog != null) {
                DeviceConnectionManager.getInstance().releaseRecord(recordDialog.getContext());
                DialogManager.getInstance().showMessage(recordDialog.getContext(), recordDialog.getContext().getString(R.string.recorder_notsupport) + " " + type);
                recordDialog.dismissAllowingStateLoss();
            }
        }

        @Override
        public void onVolumeChanged(final int volume) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (recordPanel != null) {
                        // The raw volume is converted by getLevel before the wave is drawn.
                        recordPanel.setWaveVolume(DeviceConnectionManager.getInstance().getLevel(volume));
                    }
                }
            });
        }

        @Override
        public void onProgress(final long duration) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (recordPanel != null) {
                        recordPanel.setTimeText(TimeUtils.getInstance().formatDate(duration, "mm:ss"));
                    }
                }
            });
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onExtractError(int type) {
            if (overDialog != null && overDialog.isVisibleNow()) {
                overDialog.dismissAllowingStateLoss();
                DialogManager.getInstance().showMessage(overDialog.getContext(), R.string.dialog_recorder_over_failed);
            }
        }

        @Override
        public void onProgress(final int progress, final String fileOutPath) {
            // Shows mixing progress as the progress text followed by the percent, e.g. 42 gives
            // "<progress text>42%". Only a value of 100 with a non-null output path unlocks the
            // dialog.
            if (overDialog != null && overDialog.isVisibleNow()) {
                mainHandler.post(() -> {
                    progressPanel.setTipText(overDialog.getContext().getString(R.string.dialog_recorder_over_progress) + progress + "%");
                    if (progress == 100 && fileOutPath != null) {
                        progressPanel.setTipText(overDialog.getContext().getString(R.string.dialog_recorder_over));
                        overDialog.setCancelable(true);
                        for (UniversalDialog.Button2 button : overDialog.getButtons()) {
                            button.getView2().setEnabled(true);
                        }
                        // Swaps the raw capture for the mixed output, which the review and upload
                        // buttons then use.
                        recordFile = new File(fileOutPath);
                    }
                });
            }
        }

        @Override
        public void onStart() {
            // The single-argument call resolves to the long overload, so the time label is reset
            // to a zero duration on the main thread. startTime is then re-read from the player at
            // the moment capture really begins.
            onProgress(0);
            if (recordInfo != null) {
                recordInfo.startTime = PlayController.getInstance().getDuration();
            }
        }
    };

    /**
     * Does nothing unless the recording dialog is added. When finishing, it reports the end event
     * with the panel's record time ("0" without a panel), takes the recorded file and opens the
     * over dialog. When cancelling, it releases the capture and shows a cancelled message. Both
     * paths close the recording dialog.
     */
    public void stopRecording(boolean isFinish) {
        if (recordDialog != null && recordDialog.isAdded()) {
            if (isFinish) {
                TrackReporter.reportEvent(TrackType.song_record_end,
                        new String[]{TrackMusicHelper.getCurrentSerialNo(), recordPanel != null ? String.valueOf(recordPanel.getRecordTime()) : "0"});
            }
            recordDialog.dismissAllowingStateLoss();
            if (isFinish) {
                recordFile = DeviceConnectionManager.getInstance().getRecordFile(recordDialog.getContext());
                showOverDialog(recordDialog.getFragmentManager());
            } else {
                DeviceConnectionManager.getInstance().releaseRecord(recordDialog.getContext());
                DialogManager.getInstance().showMessage(recordDialog.getContext(), R.string.dialog_cancle_recodering);
            }
        }
    }

    /**
     * Builds a share-and-save button that uploads and a listen-test button that opens review. Both
     * lambdas keep the FragmentManager given on the first call.
     */
    public void showOverDialog(FragmentManager fragmentManager) {
        if (overDialog == null) {
            progressPanel = new RecordOverDialog();
            UniversalDialog.Builder builder = new UniversalDialog.Builder(fragmentManager);
            builder.setContenter(progressPanel);
            UniversalDialog.Button2 button2 = new UniversalDialog.Button2();
            button2.setTextRes(R.string.share_and_save);
            button2.setListener((dialog, v) -> uploadRecording(fragmentManager, overDialog.getContext()));
            builder.addButton(button2);
            button2 = new UniversalDialog.Button2();
            button2.setTextRes(R.string.listentest);
            button2.setListener(((dialog, v) -> showReviewDialog(fragmentManager)));
            builder.addButton(button2);

            builder.setListener(new UniversalDialog.DialogListener() {
                @Override
                public void onDialogShow(UniversalDialog universalDialog) {
                    // Dongle recordings need a mixing step. The dialog locks, becoming
                    // non-cancelable with its buttons disabled, and starts mixing with recordInfo;
                    // recorderCallback unlocks it at 100%. Other devices show the done text at
                    // once.
                    if (DeviceConnectionManager.getInstance().isDongleRecorder()) {
                        progressPanel.setTipText(overDialog.getContext().getString(R.string.dialog_recorder_over_progress) + "0%");
                        overDialog.setCancelable(false);
                        for (UniversalDialog.Button2 button : overDialog.getButtons()) {
                            button.getView2().setEnabled(false);
                        }
                        DeviceConnectionManager.getInstance().startMix(recordInfo);
                    } else {
                        progressPanel.setTipText(overDialog.getContext().getString(R.string.dialog_recorder_over));
                    }
                }

                @Override
                public void onDialogDismiss(boolean isCallback) {
                    if (isCallback) {
                        DeviceConnectionManager.getInstance().releaseRecord(overDialog.getContext());
                    }
                }
            });
            overDialog = builder.build();
        }
        if (!overDialog.isVisibleNow()) {
            overDialog.showDialog();
        }
    }

    /**
     * Built once. Retry calls uploadRecording with the first manager, and cancel releases the
     * recorded capture.
     */
    public void showUploadFailDialog(FragmentManager fragmentManager) {
        if (uploadFailDialog == null) {
            UniversalDialog.Builder builder = new UniversalDialog.Builder(fragmentManager);
            builder.setContentRes(R.string.dialog_recorder_uploadfalse);
            UniversalDialog.Button2 button2 = new UniversalDialog.Button2();
            button2.setTextRes(R.string.dialog_recorder_reupload);
            button2.setListener((dialog, v) -> uploadRecording(fragmentManager, uploadFailDialog.getContext()));
            builder.addButton(button2);
            button2 = new UniversalDialog.Button2();
            button2.setTextRes(R.string.dialog_recorder_cancleupload);
            // Cancelling upload gives up the capture. The dismiss listener below releases it again
            // when isCallback is true.
            button2.setListener((dialog, v) -> DeviceConnectionManager.getInstance().releaseRecord(uploadFailDialog.getContext()));
            builder.addButton(button2);
            builder.setListener(new UniversalDialog.DialogListener() {
                @Override
                public void onDialogShow(UniversalDialog universalDialog) {
                }

                @Override
                public void onDialogDismiss(boolean isCallback) {
                    if (isCallback) {
                        DeviceConnectionManager.getInstance().releaseRecord(uploadFailDialog.getContext());
                    }
                }
            });
            uploadFailDialog = builder.build();
        }
        if (!uploadFailDialog.isVisibleNow()) {
            uploadFailDialog.showDialog();
        }
    }

    /**
     * Share-and-save stops playback, resets the player and uploads. Redo calls resetRecording with
     * the manager, which reopens the recording dialog.
     */
    public void showReviewDialog(FragmentManager fragmentManager) {
        if (reviewDialog == null) {
            listenPanel = new ListenTestDialog();
            UniversalDialog.Builder builder = new UniversalDialog.Builder(fragmentManager);
            builder.setContenter(listenPanel);
            UniversalDialog.Button2 button2 = new UniversalDialog.Button2();
            button2.setTextRes(R.string.share_and_save);
            button2.setListener((dialog, v) -> {
                listenPanel.stopListen();
                PlayController.getInstance().reset();
                uploadRecording(fragmentManager, reviewDialog.getContext());
            });
            builder.addButton(button2);
            button2 = new UniversalDialog.Button2();
            button2.setTextRes(R.string.dialog_recorder_redo);
            button2.setListener(((dialog, v) -> resetRecording(fragmentManager)));
            builder.addButton(button2);

            builder.setListener(new UniversalDialog.DialogListener() {
                @Override
                public void onDialogShow(UniversalDialog universalDialog) {
                    // Plays recordFile on every show, so recordFile must be set before this dialog
                    // is shown.
                    listenPanel.startListen(recordFile.getAbsolutePath());
                }

                @Override
                public void onDialogDismiss(boolean isCallback) {
                    // Playback of the take is stopped on every dismissal. The capture is released
                    // and the player reset only when isCallback is true.
                    listenPanel.stopListen();
                    if (isCallback) {
                        DeviceConnectionManager.getInstance().releaseRecord(reviewDialog.getContext());
                        PlayController.getInstance().reset();
                    }
                }
            });
            reviewDialog = builder.build();
        }
        if (!reviewDialog.isVisibleNow()) {
            reviewDialog.showDialog();
        }
    }

    /**
     * Anchored top-right. Both buttons start disabled, and both are enabled once capture
     * begins.
     */
    public void showRecordDialog(FragmentManager fragmentManager) {
        if (recordDialog == null) {
            recordPanel = new RecordingDialog();
            UniversalDialog.Builder builder = new UniversalDialog.Builder(fragmentManager);
            builder.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            builder.setGravityMargins(Gravity.TOP | Gravity.RIGHT, (int) (com.zhy.autolayout.e.b.b() * 60), (int) (com.zhy.autolayout.e.b.a() * 120));
            builder.setPadding((int) (com.zhy.autolayout.e.b.b() * 10));
            builder.setContenter(recordPanel);
            builder.setBackgroundRes(R.drawable.shap_dialogback_lightround);
            UniversalDialog.Button2 button2 = new UniversalDialog.Button2();
            button2.setTextRes(R.string.dialog_recorder_stop);
            button2.setEnabled(false);
            button2.setLayoutRes(R.layout.dialog_universal_button_recorder);
            button2.setMargins(com.zhy.autolayout.e.b.c(10), 0, com.zhy.autolayout.e.b.c(10), 0);
            button2.setDismissOnClick(false);
            // Keeps the same too-short check as the stop and finish events. The dialog does not
            // dismiss on click, so a too-short take keeps recording.
            button2.setListener((dialog, v) -> {
                if (DeviceConnectionManager.getInstance().getRecordedLength() >= 2000) {
                    stopRecording(true);
                    if (recordInfo != null) {
                        recordInfo.endTime = PlayController.getInstance().getDuration();
                    }
                } else {
                    DialogManager.getInstance().showMessage(recordDialog.getContext(), R.string.recorder_time_short);
                }
            });
            builder.addButton(button2);
            button2 = new UniversalDialog.Button2();
            button2.setTextRes(R.string.dialog_recorder_redo);
            button2.setEnabled(false);
            button2.setLayoutRes(R.layout.dialog_universal_button_recorder);
            button2.setMargins(com.zhy.autolayout.e.b.c(10), 0, com.zhy.autolayout.e.b.c(10), 0);
            button2.setDismissOnClick(false);
            // Null selects the in-place restart branch of resetRecording.
            button2.setListener(((dialog, v) -> resetRecording(null)));
            builder.addButton(button2);

            builder.setListener(new UniversalDialog.DialogListener() {
                @Override
                public void onDialogShow(UniversalDialog universalDialog) {
                    // Blocks touch-outside cancel, shows the reading text and starts the
                    // stopped-player poll that leads to capture.
                    recordDialog.getDialog().setCanceledOnTouchOutside(false);
                    recordPanel.setTimeText(recordDialog.getContext().getString(R.string.recorder_reading));
                    startRecording();
                }

                @Override
                public void onDialogDismiss(boolean isCallback) {
                    if (isCallback) {
                        DeviceConnectionManager.getInstance().releaseRecord(recordDialog.getContext());
                        DialogManager.getInstance().showMessage(recordDialog.getContext(), R.string.dialog_cancle_recodering);
                    }
                }
            });
            recordDialog = builder.build();
        }
        // Showing an already visible dialog is skipped; DialogHelper.prepareShow runs only before
        // a real show.
        if (!recordDialog.isVisibleNow()) {
            DialogHelper.prepareShow();
            recordDialog.showDialog();
        }
    }
}
