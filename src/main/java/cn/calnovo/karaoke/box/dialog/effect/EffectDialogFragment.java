/*
 * Shows sliders for music, monitor and reverb, mix and AGC checkboxes, and an output-mode radio
 * group, all set up for whichever microphone receiver is connected, BLE or dongle. createView
 * binds the views and calls refreshRecorderMode, which picks the device type. applyRecorderLimits
 * then sets the slider ranges, and loadRecorderSettings restores the saved values from
 * PreferenceStore before attaching listeners. Slider moves by the user go to SWDeviceManager for
 * BLE or to MicController for the dongle, and each is saved under a per-device key. EventBus
 * events, registered in createView and unregistered in onDetach, reload limits on reconnect,
 * dismiss the dialog on disconnect, and sync the music slider to volume changes.
 */
package cn.calnovo.karaoke.box.dialog.effect;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderType;
import cn.calnovo.karaoke.box.model.event.EventRecorderType;
import cn.calnovo.karaoke.box.model.event.EventVolumeChanged;
import cn.calnovo.karaoke.box.utils.ProgressScale;
import cn.calnovo.karaoke.box.utils.usb.MicController;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.ui.dialog.DialogContent;
import com.sabinetek.swiss.provide.SWDeviceManager;
import com.sabinetek.swiss.provide.enums.State;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * effect
 */
public class EffectDialogFragment extends DialogContent<Object> implements SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {
    SeekBar monitorSeekBar, musicSeekBar, reverbSeekBar;
    RadioGroup outputRadioGroup;
    LinearLayout outputModelLayout;
    View agcLayout;
    /**
     * Singleton that holds the music volume percent, read by eventVolume and written by
     * onProgressChanged.
     */
    private ProgressScale progressScale;
    /**
     * One listener serves both checkboxes and tells them apart by view id; a change is saved and
     * sent to SWDeviceManager at once.
     */
    private final CompoundButton.OnCheckedChangeListener listener;

    public EffectDialogFragment() {
        listener = (buttonView, isChecked) -> {
            if (buttonView.getId() == R.id.mix_cb) {
                // The saved value is "1" when the box is unchecked and "0" when it is checked; the
                // AGC branch stores it the same way.
                PreferenceStore.getInstance().putString("MIX", !isChecked ? "1" : "0");
                SWDeviceManager.getInstance().setMusicMix(isChecked ? State.OPEN : State.CLOSE);
            } else if (buttonView.getId() == R.id.agc_cb) {
                PreferenceStore.getInstance().putString("AGC", !isChecked ? "1" : "0");
                SWDeviceManager.getInstance().setAgc(isChecked ? State.OPEN : State.CLOSE);
            }
        };
    }

    /**
     * Builds one key per setting for the device type, "MUSIC_BLE" for BLE or "MUSIC_DONGLE" plus
     * the result of MicController.refreshDeviceList() for the dongle. Defaults are 100 for music
     * on both types, 90 or 8 for monitor, and 60 or 2 for reverb, for BLE and dongle in that
     * order. Stored strings go through Integer.parseInt, so a non-numeric stored value throws
     * NumberFormatException.
     */
    private void loadRecorderSettings(RecorderType type) {
        progressScale = ProgressScale.getInstance();
        String musicPreferenceKey = "MUSIC_"+(type.equals(RecorderType.BLE) ? "BLE" : "DONGLE"+ MicController.getInstance().refreshDeviceList());
        String musicDefault = "100";
        String monitorPreferenceKey = "MONITOR_"+(type.equals(RecorderType.BLE) ? "BLE" : "DONGLE"+ MicController.getInstance().refreshDeviceList());
        String monitorDefault = type.equals(RecorderType.BLE) ? "90" : "8";
        String revbPreferenceKey = "REVB_"+(type.equals(RecorderType.BLE) ? "BLE" : "DONGLE"+ MicController.getInstance().refreshDeviceList());
        String revbDefault = type.equals(RecorderType.BLE) ? "60" : "2";

        // SeekBar clamps progress to its current max, so applyRecorderLimits must set that max
        // first.
        musicSeekBar.setProgress(Integer.parseInt(PreferenceStore.getInstance().
                getString(musicPreferenceKey, musicDefault)));
        monitorSeekBar.setProgress(Integer.parseInt(PreferenceStore.getInstance().
                getString(monitorPreferenceKey, monitorDefault)));
        reverbSeekBar.setProgress(Integer.parseInt(PreferenceStore.getInstance().
                getString(revbPreferenceKey, revbDefault)));
        // Output mode exists only on the dongle: stored "1" selects local, and any other value,
        // such as "2" or "0", selects outside.
        if (type.equals(RecorderType.DONGLE)) {
            String key = "OUTPUT_MODEL_DONGLE"+ MicController.getInstance().refreshDeviceList();
            String value = "1";
            if (PreferenceStore.getInstance().getString(key, value).equals("1")){
                outputRadioGroup.check(R.id.fragment_effect_rb_local);
            }else {
                outputRadioGroup.check(R.id.fragment_effect_rb_outside);
            }
        }
        // The listeners are attached only after the values are restored, so the first load's
        // check() doesn't call onCheckedChanged and push the mode back to the dongle.
        monitorSeekBar.setOnSeekBarChangeListener(this);
        musicSeekBar.setOnSeekBarChangeListener(this);
        reverbSeekBar.setOnSeekBarChangeListener(this);
        outputRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * BLE allows 0–100 for monitor and reverb, while the dongle allows 0–15 for monitor and 0–4
     * for reverb; the music slider's max is never changed here. The limits are set before loading:
     * if the max were still 15 from the dongle, a BLE monitor default of 90 would clamp to 15.
     */
    private void applyRecorderLimits(RecorderType type) {
        if (type.equals(RecorderType.BLE)) {
            monitorSeekBar.setMax(100);
            reverbSeekBar.setMax(100);
        } else if (type.equals(RecorderType.DONGLE)) {
            monitorSeekBar.setMax(15);
            reverbSeekBar.setMax(4);
        }
        loadRecorderSettings(type);
    }

    /**
     * BLE is checked first, so it wins when both are connected. When neither is connected, only
     * the AGC row is hidden, the sliders keep their layout values, and no listeners are attached.
     */
    private void refreshRecorderMode() {
        if (DeviceConnectionManager.getInstance().isBleConnected()) {
            outputModelLayout.setVisibility(View.GONE);
            applyRecorderLimits(RecorderType.BLE);
            agcLayout.setVisibility(View.VISIBLE);
        } else {
            if (DeviceConnectionManager.getInstance().isDongleConnected()) {
                outputModelLayout.setVisibility(View.VISIBLE);
                applyRecorderLimits(RecorderType.DONGLE);
            }
            agcLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(Context context, ViewGroup mediator) {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_contenter_effect, mediator, false);
        monitorSeekBar = content.findViewById(R.id.monitor_value_sb);
        musicSeekBar = content.findViewById(R.id.music_value_sb);
        reverbSeekBar = content.findViewById(R.id.revb_ratio_sb);
        CheckBox remixCheckBox = content.findViewById(R.id.mix_cb);
        CheckBox agcCheckBox = content.findViewById(R.id.agc_cb);
        remixCheckBox.setOnCheckedChangeListener(listener);
        agcCheckBox.setOnCheckedChangeListener(listener);
        agcLayout = content.findViewById(R.id.ll_sabine_AGC);

        outputRadioGroup = content.findViewById(R.id.fragment_effect_rg);
        outputModelLayout = content.findViewById(R.id.fragment_effect_output_model_ll);

        // Assigned here as well, so eventVolume and onProgressChanged have it even when no device
        // is connected and loadRecorderSettings never runs.
        progressScale = ProgressScale.getInstance();
        refreshRecorderMode();
        musicSeekBar.requestFocus();
        // Registered only after every view is bound, so MAIN_ORDERED events never see null views.
        EventBus.getDefault().register(this);
        return content;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventRecorderType(EventRecorderType type) {
        // A connect event reloads the limits and values for the new type, but unlike
        // refreshRecorderMode it doesn't change the visibility of the output or AGC rows. A
        // disconnect closes the dialog.
        if (type.isConnect)
            applyRecorderLimits(type.type);
        else
            dialog.dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventVolume(EventVolumeChanged changed) {
        // Takes the percent from ProgressScale, not from the event. Progress set in code reports
        // fromUser as false, so onProgressChanged doesn't save it again.
        int progress = progressScale.getPercent();
        musicSeekBar.setProgress(progress);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Returns early only when the radio group's own visibility flag is not VISIBLE.
        if (outputRadioGroup.getVisibility() != View.VISIBLE){
            return;
        }
        // Local maps to 1 and outside to 2, while any other id leaves 0. The same number is sent
        // to MicController and saved as a string under the dongle's key.
        int outputModel = 0;
        switch (checkedId) {
            case R.id.fragment_effect_rb_local:
                outputModel = 1;
                break;
            case R.id.fragment_effect_rb_outside:
                outputModel = 2;
                break;
            default:
                break;
        }
        MicController.getInstance().setOutputModel(outputModel);
        String key = "OUTPUT_MODEL_DONGLE"+ MicController.getInstance().refreshDeviceList();
        PreferenceStore.getInstance().putString(key,outputModel+"");
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the dialog's default handling.
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are acted on, so values set from code during loading or events are not
        // saved again.
        if (!fromUser)return;
        int progressId = seekBar.getId();
        String preferenceKey = null;
        String preferenceValue = null;
        switch (progressId) {
            //伴奏音量
            case R.id.music_value_sb:
                // The music percent goes to ProgressScale before the connection check, so it is
                // updated even when nothing is connected and nothing is saved. Music is never sent
                // to a device here.
                progressScale.setPercent(seekBar.getProgress());
                if (DeviceConnectionManager.getInstance().isBleConnected()) {
                    preferenceKey = "MUSIC_BLE";
                    preferenceValue = seekBar.getProgress() + "";
                } else if (DeviceConnectionManager.getInstance().isDongleConnected()) {
                    preferenceKey = "MUSIC_DONGLE" + MicController.getInstance().refreshDeviceList();
                    preferenceValue = seekBar.getProgress() + "";
                }else {
                    return;
                }
                break;
            // Monitor goes to SWDeviceManager.setMonitor on BLE or to MicController.setVoiceVolume
            // on the dongle. With no device connected, it returns without saving.
            case R.id.monitor_value_sb:
                if (DeviceConnectionManager.getInstance().isBleConnected()) {
                    SWDeviceManager.getInstance().setMonitor(seekBar.getProgress());
                    preferenceKey = "MONITOR_BLE";
                    preferenceValue = seekBar.getProgress() + "";
                } else if (DeviceConnectionManager.getInstance().isDongleConnected()) {
                    MicController.getInstance().setVoiceVolume(seekBar.getProgress());
                    preferenceKey = "MONITOR_DONGLE" + MicController.getInstance().refreshDeviceList();
                    preferenceValue = seekBar.getProgress() + "";
                } else {
                    return;
                }
                break;
            // For example, dragging reverb to 3 with a dongle calls MicController.setReverb(3),
            // then stores "3" under "REVB_DONGLE" plus the device-list string.
            case R.id.revb_ratio_sb:
                if (DeviceConnectionManager.getInstance().isBleConnected()) {
                    SWDeviceManager.getInstance().setReverber(seekBar.getProgress());
                    preferenceKey = "REVB_BLE";
                    preferenceValue = seekBar.getProgress() + "";
                } else if (DeviceConnectionManager.getInstance().isDongleConnected()) {
                    MicController.getInstance().setReverb(seekBar.getProgress());
                    preferenceKey = "REVB_DONGLE" + MicController.getInstance().refreshDeviceList();
                    preferenceValue = seekBar.getProgress() + "";
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only after a case assigned both the key and the value; every other path returns
        // earlier.
        PreferenceStore.getInstance().putString(preferenceKey, preferenceValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
