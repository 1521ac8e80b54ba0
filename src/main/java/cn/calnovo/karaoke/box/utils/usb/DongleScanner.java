/*
 * Singleton that checks whether a known USB dongle is attached and reports the result. When
 * dongles are enabled, startScan cancels any earlier scan and schedules one check 500 ms later,
 * off the main thread. The check loads vendor and product filters from the device_filter XML,
 * matches them against the attached USB devices, and also requires the microphone handshake to
 * succeed. The boolean result is delivered on the main thread, which reports a connect or a
 * disconnect.
 */
package cn.calnovo.karaoke.box.utils.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.model.dongle.BeanDongleInfo;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.xiaomi.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Description: dongle 扫面器
 */
public class DongleScanner {

    private static volatile DongleScanner instance;
    private DisposableObserver scanSubscription;
    /**
     * 当前是否找到设备
     */
    private boolean deviceFound;
    private List<BeanDongleInfo> dongles;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static DongleScanner getInstance() {
        if (instance == null) {
            synchronized (DongleScanner.class) {
                if (instance == null) {
                    instance = new DongleScanner();
                }
            }
        }
        return instance;
    }

    private void notifyFound(Context context, boolean state) {
    }

    /**
     * Returns true if any attached device has the same vendor and product ids as any filter entry;
     * class, subclass and protocol are not compared. An empty filter list, a missing UsbManager or
     * no attached devices return false before deviceFound is reset. For example, a device
     * 0x1234/0x0001 matches an entry 0x1234/0x0001 whatever its class.
     */
    boolean hasMatchingDevice(Context context, List<BeanDongleInfo> dongles) {
        if (dongles.isEmpty())
            return false;

        UsbManager manager = ((UsbManager) context.getSystemService(Context.USB_SERVICE));
        if (manager == null)
            return false;
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        if (deviceList.isEmpty())
            return false;

        deviceFound = false;
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            for (BeanDongleInfo info : dongles) {
                if (info.getVendorId() == device.getVendorId() && info.getProductId() == device.getProductId()) {
                    deviceFound = true;
                    notifyFound(context, true);
                    break;
                }
            }
        }
        return deviceFound;
    }

    public void startScan(final Context context) {
        if (!DeviceConnectionManager.getInstance().isDongleEnabled()) {
            return;
        }

        // Disposing the previous observer first means a repeated call restarts the 500 ms delay
        // instead of leaving two scans pending.
        if (scanSubscription != null) {
            scanSubscription.dispose();
        }

        // interval with take(1) emits a single tick after 500 ms and then completes, so each
        // startScan runs exactly one check.
        scanSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
                .take(1)
                .flatMap(new DongleScanMapper(this,context))
                //指定subscribe()发生的线程
                .subscribeOn(Schedulers.io())
                //指定unsubscribe()发生的线程
                .unsubscribeOn(Schedulers.io())
                //指定Subscriber所运行在的线程
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Boolean>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // A false result, including a failed handshake, reports a disconnect; if the
                    // scan throws, onError receives it and neither report is made.
                    @Override
                    public void onNext(Boolean b) {
                        if (b) {
                            MiStatController.getInstance().onDongleConnected(context);
                        } else {
                            MiStatController.getInstance().onDongleDisconnected(context);
                        }
                    }
                });
    }

    /**
     * Parses every usb-device start tag into a BeanDongleInfo, reading any missing attribute as 0.
     * The list is cached and reused only while non-empty, so a file with no usb-device entries is
     * parsed again on each call. An exception stops parsing and returns the entries added before
     * it.
     */
    public List<BeanDongleInfo> loadDongleFilters(Context context) {
        if (dongles != null && !dongles.isEmpty())
            return dongles;

        dongles = new ArrayList<>();

        XmlResourceParser xrp = null;
        try {
            xrp = context.getResources().getXml(R.xml.device_filter);

            for (int type = xrp.getEventType(); type != XmlResourceParser.END_DOCUMENT; type = xrp.next()) {
                if (type != XmlResourceParser.START_TAG)
                    continue;

                if ("usb-device".equals(xrp.getName())) {
                    BeanDongleInfo info = new BeanDongleInfo();
                    info.setVendorId(xrp.getAttributeIntValue(null, "vendor-id", 0));
                    info.setProductId(xrp.getAttributeIntValue(null, "product-id", 0));
                    info.setClazz(xrp.getAttributeIntValue(null, "class", 0));
                    info.setSubclass(xrp.getAttributeIntValue(null, "subclass", 0));
                    info.setProtocol(xrp.getAttributeIntValue(null, "protocol", 0));

                    dongles.add(info);
                }
            }
        } catch (Exception e) {
        } finally {
            // The parser is closed on every path, including after an exception.
            if (xrp != null)
                xrp.close();
        }

        return dongles;
    }


}
