/*
 * A process-wide controller that ties Bluetooth connection broadcasts to the Swiss SDK device
 * manager and relays music-volume broadcasts onto EventBus. When a device of class 1048 connects
 * or disconnects, its address is added to or removed from connectedDevices, and updateConnection
 * asks the SDK to connect. The SDK and its listener are initialized lazily on first use. On
 * connect, the listener applies the stored preferences to the device; on disconnect, it resets the
 * progress scale to 100 and stops an active recording. unregisterReceiver disconnects the SDK only
 * if it was initialized.
 */
package cn.calnovo.karaoke.box.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.dialog.recorder.RecorderDialogManager;
import cn.calnovo.karaoke.box.model.event.EventVolumeChanged;

import com.sabinetek.swiss.provide.SWDeviceManager;
import com.sabinetek.swiss.provide.SWSDKManager;
import com.sabinetek.swiss.provide.enums.ANSLevel;
import com.sabinetek.swiss.provide.enums.RecordMode;
import com.sabinetek.swiss.provide.enums.State;
import com.sabinetek.swiss.provide.listeren.OnSwissListener;

import lib.log.core.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SwissDeviceController {

    private static final SwissDeviceController instance = new SwissDeviceController();
    /**
     * Set once by initSwiss and never cleared, so the SDK is initialized at most once per process;
     * isConnected2 and unregisterReceiver check it before touching SWDeviceManager.
     */
    private boolean initialized = false;
    /**
     * Maps address to name for connected devices of class 1048, and a disconnect triggers a
     * reconnect only while it is non-empty.
     */
    private Map<String, String> connectedDevices = new HashMap<>();

    private SwissDeviceController() {
    }

    public static SwissDeviceController getInstance() {
        return instance;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing state extra is read as STATE_DISCONNECTED.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                switch (state) {
                    case BluetoothAdapter.STATE_CONNECTING:
                        break;
                    case BluetoothAdapter.STATE_CONNECTED: {
                        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Logger.info("riri ----CONNECTED----" + " getName : " + bluetoothDevice.getName() + " getAddress : " + bluetoothDevice.getAddress()
                        );
                        // Only devices of class 1048 are tracked; other Bluetooth devices are
                        // logged and ignored.
                        if (bluetoothDevice.getBluetoothClass().getDeviceClass() == 1048) {
                            connectedDevices.put(bluetoothDevice.getAddress(), bluetoothDevice.getName());
                            updateConnection(true);
                        }
                    }
                    break;
                    case BluetoothAdapter.STATE_DISCONNECTING:
                        break;
                    case BluetoothAdapter.STATE_DISCONNECTED: {
                        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Logger.debug("riri ----DISCONNECTED----" + " getName : " + bluetoothDevice.getName() + " getAddress : " + bluetoothDevice.getAddress()
                        );
                        if (bluetoothDevice.getBluetoothClass().getDeviceClass() == 1048) {
                            connectedDevices.remove(bluetoothDevice.getAddress());
                            updateConnection(false);
                        }
                    }
                    break;

                }
            }else if("android.media.VOLUME_CHANGED_ACTION".equals(action)){
                // A missing stream extra reads as -1 and is ignored like any non-music stream.
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                //这里只需要获取音频（音乐）的变化
                if (streamType == AudioManager.STREAM_MUSIC) {
                    EventBus.getDefault().post(new EventVolumeChanged());
                }
            }
        }
    };

    public void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // unregisterReceiver must follow this with the same context, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        context.registerReceiver(receiver, intentFilter);
    }

    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(receiver);
        // Skipping the disconnect when initSwiss never ran avoids touching SWDeviceManager before
        // SWSDKManager.init, and any SDK error here is only logged.
        if (initialized) {
            try {
                if (SWDeviceManager.getInstance().isConnected()) {
                    SWDeviceManager.getInstance().disconnect();
                }
            }catch (Exception e){
                Logger.debug(e.toString()+"");
            }
        }
    }

    public void updateConnection(boolean connect) {
        try {
            // Without a Bluetooth adapter nothing is initialized or connected.
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                return;
            }
            initSwiss();
            // If the SDK link is already live, DeviceConnectionManager is just notified again;
            // otherwise it is first told the device is disconnected, and then connect() is
            // requested.
            if (connect) {
                if (SWDeviceManager.getInstance().isConnected()) {
                    // 连接已生效
                    DeviceConnectionManager.getInstance().onDeviceConnected();
                    return;
                }else{
                    DeviceConnectionManager.getInstance().onDeviceDisconnected();
                }
                SWDeviceManager.getInstance().connect();
            } else {
                // After a disconnect, connect() is retried only while another tracked device
                // remains; with two devices tracked and one dropping, the map keeps one entry and
                // a reconnect is attempted.
                if (connectedDevices.size() <= 0) {
                    return;
                }
                SWDeviceManager.getInstance().connect();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initSwiss() {
        // The flag is set before init runs, so a failing init is not retried on later calls.
        if (!this.initialized) {
            this.initialized = true;
            SWSDKManager.init(App.getInstance(), "YOUR_SWISS_APP_KEY", "YOUR_SWISS_APP_SECRET");
            SWSDKManager.setDeBug(false);
            Logger.info("SWSDKManager - - swissVersion = " + SWSDKManager.getVersion());
            SWDeviceManager.getInstance().setOnSwissListener(new OnSwissListener() {
                @Override
                public void onDeviceState(String deviceName, boolean isConnect) {
                    Logger.debug("SWSDKManager - - isConnect       = " + isConnect);
                    ProgressScale preference = ProgressScale.getInstance();
                    if (isConnect) {
                        // The stored MUSIC_BLE percentage, 100 by default, is applied on connect;
                        // a non-numeric stored value makes parseInt throw inside the listener.
                        preference.setPercent(Integer.parseInt(PreferenceStore.getInstance().getString("MUSIC_BLE", "100")));
                        applySettings();
                        DeviceConnectionManager.getInstance().onDeviceConnected();
                    } else {
                        preference.setPercent(100);
                        DeviceConnectionManager.getInstance().onDeviceDisconnected();
                        if (DeviceConnectionManager.getInstance().isRecording()) {
                            // 确认录制中断 方便用户手动再次打开
                            RecorderDialogManager.getInstance().stopRecording(false);
                        }
                    }
                }

                @Override
                public void onRecord() {

                }
            });
        }
    }

    /**
     * Applies the configuration stored in PreferenceStore to the device. For MIX and AGC, a stored
     * "0" means OPEN and any other value means CLOSE. MONITOR_BLE defaults to 90 and REVB_BLE to
     * 60 when nothing is stored.
     */
    private void applySettings() {
        SWDeviceManager.getInstance().setRecordMode(RecordMode.NORMAL_OPEN);
        // 关闭开关
        SWDeviceManager.getInstance().setSnapDevocal(State.CLOSE);
        SWDeviceManager.getInstance().setMusicMix(PreferenceStore.getInstance().getString("MIX", "0").equals("0") ? State.OPEN : State.CLOSE);
        // 自动调整音频
        SWDeviceManager.getInstance().setAgc(PreferenceStore.getInstance().getString("AGC", "0").equals("0") ? State.OPEN : State.CLOSE);

        // 噪声消除
        String ansString = PreferenceStore.getInstance().getString("ANS", "0");
        // ANS values "0" to "3" map to OFF, LOW, MEDIUM and HIGHT, and any other string falls back
        // to OFF.
        switch (ansString) {
            case "0":
                SWDeviceManager.getInstance().setAns(ANSLevel.OFF);
                break;
            case "1":
                SWDeviceManager.getInstance().setAns(ANSLevel.LOW);
                break;
            case "2":
                SWDeviceManager.getInstance().setAns(ANSLevel.MEDIUM);
                break;
            case "3":
                SWDeviceManager.getInstance().setAns(ANSLevel.HIGHT);
                break;
            default:
                SWDeviceManager.getInstance().setAns(ANSLevel.OFF);
        }
        // 监听
        SWDeviceManager.getInstance().setMonitor(Integer.parseInt(PreferenceStore.getInstance().getString("MONITOR_BLE", "90")));
        // 混响
        SWDeviceManager.getInstance().setReverber(Integer.parseInt(PreferenceStore.getInstance().getString("REVB_BLE", "60")));
    }


    /**
     * Swiss 设备是否已连接
     */
    public boolean isConnected2() {
        // Reports false without a Bluetooth adapter, before initSwiss has run, or on any SDK
        // error; only otherwise does it ask SWDeviceManager.
        try {
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                return false;
            }
            if (initialized) {
                return SWDeviceManager.getInstance().isConnected();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
