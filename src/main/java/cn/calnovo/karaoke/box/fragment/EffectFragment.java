/*
 * Shows and applies microphone effect settings (monitor level, music volume and reverb) for
 * whichever recorder is connected, with a BLE device taking precedence over a dongle. On load and
 * on each connect event it sets the slider ranges for that recorder type, then restores the values
 * saved in PreferenceStore. When the user moves a slider, the value is sent to the device, or for
 * music to the shared ProgressScale, and saved under the same key. BLE keys are fixed strings,
 * while dongle keys append the result of MicController's refreshDeviceList().
 */
package cn.calnovo.karaoke.box.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderType;
import cn.calnovo.karaoke.box.fragment.base.CubeFragment;
import cn.calnovo.karaoke.box.model.event.EventRecorderType;
import cn.calnovo.karaoke.box.model.event.EventVolumeChanged;
import cn.calnovo.karaoke.box.utils.ProgressScale;
import cn.calnovo.karaoke.box.utils.usb.MicController;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.sabinetek.swiss.provide.SWDeviceManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 效果界面
 */
public class EffectFragment extends CubeFragment implements SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.monitor_value_sb)
    SeekBar monitorSB;
    @BindView(R.id.music_value_sb)
    SeekBar musicSB;
    @BindView(R.id.revb_ratio_sb)
    SeekBar revbSB;
    @BindView(R.id.fragment_effect_rg)
    RadioGroup modelRG;
    @BindView(R.id.fragment_effect_output_model_ll)
    LinearLayout modelLL;

    /**
     * Shared music volume scale; the music slider writes its percent here and eventVolume reads it
     * back.
     */
    private ProgressScale volumeController;

    @Override
    public int getItemType() {
        return R.layout.fragment_effect;
    }

    @Override
    public boolean needsEventBus() {
        // True because eventRecorderType and eventVolume must receive EventBus posts.
        return true;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        volumeController = ProgressScale.getInstance();
        // Settings are restored before the listeners below are attached, so the initial check() on
        // the radio group neither sends the output mode to the dongle nor saves it again.
        requestFocusIfNeeded();
        monitorSB.setOnSeekBarChangeListener(this);
        musicSB.setOnSeekBarChangeListener(this);
        revbSB.setOnSeekBarChangeListener(this);
        modelRG.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化设备信息
     */
    private void setupRecorderType(RecorderType recorderType) {
        // Maxima are set before applyRecorderSettings because setProgress clamps to the current
        // max: a saved dongle monitor of 8 needs the max of 15 in place. Any other type leaves the
        // maxima and the output row unchanged and only applies saved values.
        if (recorderType.equals(RecorderType.BLE)) {
            modelLL.setVisibility(View.GONE);
            monitorSB.setMax(100);
            revbSB.setMax(100);
        } else if (recorderType.equals(RecorderType.DONGLE)) {
            modelLL.setVisibility(View.VISIBLE);
            monitorSB.setMax(15);
            revbSB.setMax(4);
        }
        applyRecorderSettings(recorderType);
    }

    /**
     * 获取上一次记录在本地的数据
     */
    private void applyRecorderSettings(RecorderType recorderType) {
        // 设置音量
        volumeController = ProgressScale.getInstance();
        // The ternary picks the whole key: BLE reads MUSIC_BLE, otherwise MUSIC_DONGLE joined with
        // the refreshDeviceList() result. Values are decimal strings written by onProgressChanged,
        // so parseInt reads them back; music defaults to 100 for both types.
        musicSB.setProgress(Integer.parseInt(PreferenceStore.getInstance().getString(recorderType.equals(RecorderType.BLE) ? "MUSIC_BLE" : "MUSIC_DONGLE" + MicController.getInstance().refreshDeviceList(), "100")));
        // Defaults follow the slider ranges: monitor is 90 of 100 for BLE and 8 of 15 for a
        // dongle; reverb below uses 60 of 100 and 2 of 4.
        monitorSB.setProgress(Integer.parseInt(PreferenceStore.getInstance().getString(recorderType.equals(RecorderType.BLE) ? "MONITOR_BLE" : "MONITOR_DONGLE" + MicController.getInstance().refreshDeviceList(), recorderType.equals(RecorderType.BLE) ? "90" : "8")));
        revbSB.setProgress(Integer.parseInt(PreferenceStore.getInstance().getString(recorderType.equals(RecorderType.BLE) ? "REVB_BLE" : "REVB_DONGLE" + MicController.getInstance().refreshDeviceList(), recorderType.equals(RecorderType.BLE) ? "60" : "2")));
        // A saved mode of 1, or no saved value, selects local output, and anything else selects
        // outside. Once listeners are attached, a changed selection here also fires
        // onCheckedChanged, which sends and saves the mode.
        if (recorderType.equals(RecorderType.DONGLE))
            modelRG.check(PreferenceStore.getInstance().getString("OUTPUT_MODEL_DONGLE" + MicController.getInstance().refreshDeviceList(), "1").equals("1") ? R.id.fragment_effect_rb_local : R.id.fragment_effect_rb_outside);
    }

    /**
     * 判断已连接的设备类型并初始化
     */
    private void requestFocusIfNeeded() {
        // Same precedence as onProgressChanged, BLE first and then dongle; with neither connected
        // the sliders keep their layout values.
        if (DeviceConnectionManager.getInstance().isBleConnected())
            setupRecorderType(RecorderType.BLE);
        else if (DeviceConnectionManager.getInstance().isDongleConnected()) {
            setupRecorderType(RecorderType.DONGLE);
        }
    }

    @Override
    protected View getDefaultFocusView() {
        return musicSB;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventRecorderType(EventRecorderType eventRecorder) {
        // A connect event rebuilds the screen for the reported type; a disconnect shows the popup
        // instead.
        if (eventRecorder.isConnect) setupRecorderType(eventRecorder.type);
        else showPopup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventVolume(EventVolumeChanged eventVolumeChanged) {
        // This is a programmatic setProgress, so onProgressChanged returns early and the value is
        // not saved again.
        musicSB.setProgress(volumeController.getPercent());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skipping non-user changes stops restores and volume events from echoing back to the
        // device and the store.
        if (!fromUser) return;
        switch (seekBar.getId()) {
            case R.id.monitor_value_sb:   // 监听值
                if (DeviceConnectionManager.getInstance().isBleConnected()) {
                    SWDeviceManager.getInstance().setMonitor(seekBar.getProgress());
                    PreferenceStore.getInstance().putString("MONITOR_BLE", seekBar.getProgress() + "");
                } else if (DeviceConnectionManager.getInstance().isDongleConnected()) {
                    MicController.getInstance().setVoiceVolume(seekBar.getProgress());
                    PreferenceStore.getInstance().putString("MONITOR_DONGLE" + MicController.getInstance().refreshDeviceList(), seekBar.getProgress() + "");
                }
                break;
            case R.id.music_value_sb:     // 音乐值
                // Music goes to the shared volume scale whatever is connected; it is saved only
                // when a BLE device or dongle is connected.
                volumeController.setPercent(seekBar.getProgress());
                if (DeviceConnectionManager.getInstance().isBleConnected()) {
                    PreferenceStore.getInstance().putString("MUSIC_BLE", seekBar.getProgress() + "");
                } else if (DeviceConnectionManager.getInstance().isDongleConnected()) {
                    PreferenceStore.getInstance().putString("MUSIC_DONGLE" + MicController.getInstance().refreshDeviceList(), seekBar.getProgress() + "");
                }
                break;
            case R.id.revb_ratio_sb:     // 混响值
                if (DeviceConnectionManager.getInstance().isBleConnected()) {
                    SWDeviceManager.getInstance().setReverber(seekBar.getProgress());
                    PreferenceStore.getInstance().putString("REVB_BLE", seekBar.getProgress() + "");
                } else if (DeviceConnectionManager.getInstance().isDongleConnected()) {
                    MicController.getInstance().setReverb(seekBar.getProgress());
                    PreferenceStore.getInstance().putString("REVB_DONGLE" + MicController.getInstance().refreshDeviceList(), seekBar.getProgress() + "");
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (modelRG.getVisibility() != View.VISIBLE) return;
        int model = 0;
        // Local maps to 1 and outside to 2, the codes applyRecorderSettings reads back; any other
        // id, such as -1 when the check is cleared, leaves 0, which is still sent and saved.
        switch (checkedId) {
            case R.id.fragment_effect_rb_local:   // 本地输出
                model = 1;
                break;
            case R.id.fragment_effect_rb_outside: // 外接
                model = 2;
                break;
        }
        MicController.getInstance().setOutputModel(model);
        PreferenceStore.getInstance().putString("OUTPUT_MODEL_DONGLE" + MicController.getInstance().refreshDeviceList(), "" + model);
    }
}
