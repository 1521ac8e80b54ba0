package standin.dongle;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Stand-in for a USB karaoke microphone dongle plugged into the box (the device and the USB host
 * service, which this machine has not). A test attaches it by handing the app the context from
 * attach(). It is one USB audio device (vendor and product 0, as device_filter lists) with
 * permission granted that answers class control transfers: after "NOVAX" is written to the
 * handshake value, the handshake query returns its code, the setting named by codeSetting (a
 * genuine dongle's code is the one the app takes from the same setting); set requests are kept.
 */
public class UsbDongle extends UsbManager {
    private static final int HAND_SHAKE = 0x0E11;
    private final UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0, 0, 1, 1, 0, null, null, "1.0",
            new UsbConfiguration[0], null, true, true, false, false, false).build(new IUsbSerialReader.Default());
    private final HashMap<Integer, byte[]> written = new HashMap<>();
    private final String codeSetting;

    public UsbDongle(Context context, String codeSetting) {
        super(context, null);
        this.codeSetting = codeSetting;
    }

    public Context attach(Context base) {
        return new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                return Context.USB_SERVICE.equals(name) ? UsbDongle.this : super.getSystemService(name);
            }
        };
    }

    /**
     * The last data the host set at this value, or null.
     */
    public byte[] written(int value) {
        return written.get(value);
    }

    @Override
    public HashMap<String, UsbDevice> getDeviceList() {
        HashMap<String, UsbDevice> devices = new HashMap<>();
        devices.put(device.getDeviceName(), device);
        return devices;
    }

    @Override
    public boolean hasPermission(UsbDevice device) {
        return true;
    }

    @Override
    public UsbDeviceConnection openDevice(UsbDevice usbDevice) {
        return new UsbDeviceConnection(usbDevice) {
            @Override
            public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
                if ((requestType & 0x80) == 0) {
                    written.put(value, Arrays.copyOf(buffer, length));
                    return length;
                }
                byte[] handshake = written.get(HAND_SHAKE);
                String code = System.getProperty(codeSetting);
                if (value != HAND_SHAKE || code == null || handshake == null
                        || !"NOVAX".equals(new String(handshake, StandardCharsets.UTF_8))) return -1;
                byte[] answer = code.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(answer, 0, buffer, 0, Math.min(length, answer.length));
                return length;
            }

            @Override
            public void close() {
            }
        };
    }
}
