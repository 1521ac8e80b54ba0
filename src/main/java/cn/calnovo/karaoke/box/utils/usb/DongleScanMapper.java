/*
 * Turns each tick of the scanner's interval stream into a one-shot scan: apply ignores the tick
 * value and returns a new Observable that runs DongleScanSubscriber with this mapper's scanner and
 * context when subscribed.
 */
package cn.calnovo.karaoke.box.utils.usb;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class DongleScanMapper implements Function<Long, ObservableSource<Boolean>> {
    final DongleScanner scanner;
    final Context context;

    DongleScanMapper(DongleScanner scanner, Context context) {
        this.scanner = scanner;
        this.context = context;
    }

    @Override
    public ObservableSource<Boolean> apply(Long aLong) throws Exception {
        return Observable.create(new DongleScanSubscriber(this));
    }
}
