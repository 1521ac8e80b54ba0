package cn.calnovo.karaoke.box.dialog.recorder;

/**
 * The kind of microphone recording comes from.
 */
public enum RecorderType {
    BLE, DONGLE
}
