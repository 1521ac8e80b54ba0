/*
 * Rescans for USB dongles when a USB device is attached or detached, and after a USB permission
 * answer arrives. Every permission answer resets the permission state, and a rescan follows only
 * if permission was granted.
 */
package cn.calnovo.karaoke.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import cn.calnovo.karaoke.box.utils.usb.DongleScanner;
import cn.calnovo.karaoke.box.utils.usb.MicController;

import lib.log.core.Logger;

public class UsbReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Logging sits in its own try, so a failure there does not stop the dispatch below.
            Logger.log("alex - intent.getAction() = " + intent.getAction());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String action = intent.getAction();
        switch (action) {
            case "android.hardware.usb.action.USB_DEVICE_ATTACHED":
            case "android.hardware.usb.action.USB_DEVICE_DETACHED":
                DongleScanner.getInstance().startScan(context);
                break;
            case "com.android.example.USB_PERMISSION":
                // The reset comes before the grant check, so a denied answer resets the state too.
                MicController.getInstance().resetPermissionState();
                if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    return;
                DongleScanner.getInstance().startScan(context);
                break;
        }
    }
}
