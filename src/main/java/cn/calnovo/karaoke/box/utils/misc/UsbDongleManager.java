/*
 * Finds a supported microphone dongle among the attached USB devices, gets permission to use it
 * and sends it control transfers. init must run first to set the context and UsbManager. Each
 * connect or transfer then refreshes the device list, matches it against the vendor and product
 * ids loaded by DongleScanner, and checks permission. A missing permission starts an asynchronous
 * request and blocks further attempts until resetPermissionState is called, and the protocol field
 * is kept for subclasses and cleared by clearProtocol.
 */
package cn.calnovo.karaoke.box.utils.misc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import cn.calnovo.karaoke.box.model.dongle.BeanDongleInfo;
import cn.calnovo.karaoke.box.utils.dongle.protocol.base.DongleProtocol;
import cn.calnovo.karaoke.box.utils.usb.DongleScanner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class UsbDongleManager {

    protected UsbManager usbManager;
    /**
     * Volatile, and replaced as a whole on each refresh rather than edited.
     */
    protected volatile HashMap<String, UsbDevice> devices;

    protected Context context;
    protected DongleProtocol protocol;
    protected int permissionState;//0：初始化状态；1：请求权限中；

    /**
     * When permission is missing, the system request is fired with a broadcast for the same action
     * DeviceInfoManager's receiver listens for, and false is returned. State 1 stays set, so every
     * later call returns false until resetPermissionState.
     */
    private boolean requestPermission(UsbDevice usbDevice) {

        if (permissionState == 1) {//请求权限中
            return false;
        }

        int permissioned = 0;

        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        boolean hasPermission = usbManager.hasPermission(usbDevice);
        if (!hasPermission) {
            permissionState = 1;
            usbManager.requestPermission(usbDevice, mPermissionIntent);
        } else {
            permissioned = 1;

        }
        return permissioned == 1;
    }

    /**
     * Needs devices loaded by refreshDeviceList first. Filters are tried in order, and the first
     * filter that matches any device on both vendor and product id wins.
     */
    private UsbDevice findDongleDevice() {
        //获取dongle 信息列表
        List<BeanDongleInfo> beanDongleInfos = DongleScanner.getInstance().loadDongleFilters(context);
        if (devices.isEmpty() || beanDongleInfos == null || beanDongleInfos.size() <= 0) {
            return null;
        }

        for (BeanDongleInfo dongleInfo : beanDongleInfos) {
            Iterator<UsbDevice> iter = devices.values().iterator();
            while (iter.hasNext()) {
                UsbDevice device = iter.next();
                if (device.getVendorId() == dongleInfo.getVendorId() && device.getProductId() == dongleInfo.getProductId()) {
                    return device;
                }
            }
        }
        return null;
    }

    private HashMap<String, UsbDevice> refreshDeviceList() {
        devices = usbManager.getDeviceList();
        return devices;
    }

    /**
     * connectDongle and controlTransfer both rely on the usbManager set here.
     */
    public void init(Context context) {
        try {
            this.context = context;
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean connectDongle() {
        refreshDeviceList();
        UsbDevice device = findDongleDevice();
        return device != null && requestPermission(device);
    }

    /**
     * Opens a fresh connection for each request with a 1000 ms timeout and closes it in finally.
     * The same buffer is returned: for a read request it holds what the device sent, and if no
     * dongle, permission or connection is available it comes back unchanged. The log line reads
     * buffer[0], so the buffer needs at least one byte.
     */
    protected byte[] controlTransfer(int bmRequestType,
                                     int bRequest,
                                     int wValue,
                                     int wIndex, byte[] buffer, int dataLength) {
        UsbDeviceConnection connection = null;
        refreshDeviceList();
        UsbDevice usbDevice = findDongleDevice();
        if (usbDevice != null &&
                requestPermission(usbDevice)) {//说明找到了与dongle匹配的usb设备
            try {
                connection = usbManager.openDevice(usbDevice);
                if (connection != null) {
                    connection.controlTransfer(bmRequestType,
                            bRequest,
                            wValue,
                            wIndex,
                            buffer,
                            dataLength,
                            1000);
                    Log.d("Calnovo ------- ", "connection.controlTransfer , requestType = " + bmRequestType +
                            " , request = " + bRequest + " , value = " + wValue + " , index = " + wIndex +
                            " , buffer = " + buffer[0] + " , length = " + dataLength);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.close();
                }
            }
        }
        return buffer;
    }

    /**
     * Lets a permission request be made again after a pending one has been answered.
     */
    public void resetPermissionState() {
        permissionState = 0;
    }

    public void clearProtocol() {
        protocol = null;
    }
}
