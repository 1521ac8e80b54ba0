package cn.calnovo.karaoke.box.utils.usb;

import cn.calnovo.karaoke.box.model.dongle.BeanDongleInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Emits one value and never completes, so the onComplete in DongleScanner is not reached.
 */
class DongleScanSubscriber implements ObservableOnSubscribe<Boolean> {
    final DongleScanMapper mapper;
    DongleScanSubscriber(DongleScanMapper mapper) { this.mapper = mapper; }

    @Override
    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
        // Filters are loaded here, off the main thread, before the device check. A matching
        // device counts only once it answers the handshake, which selects its protocol.
        List<BeanDongleInfo> dongles = mapper.scanner.loadDongleFilters(mapper.context);
        e.onNext(mapper.scanner.hasMatchingDevice(mapper.context, dongles) && MicController.getInstance().findDongleDevice());
    }
}
