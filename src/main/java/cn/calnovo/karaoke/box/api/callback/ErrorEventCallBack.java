/*
 * Base callback that turns selected request failures into a KaraokeError posted on the default
 * EventBus; any other failure code is dropped here.
 */
package cn.calnovo.karaoke.box.api.callback;

import cn.calnovo.karaoke.box.model.net.KaraokeError;

import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.greenrobot.eventbus.EventBus;

public abstract class ErrorEventCallBack<T> extends SimpleCallBack<T> {
    @Override
    public void onError(ApiException e) {
        // Only the codes 403, 405, 406, 407 and 503, plus the code -1, post an event. Any other
        // code falls through with no effect.
        switch (e.getCode()) {
            case 403:
            case 405:
            case 406:
            case 407:
            case 503:
            case -1:
                KaraokeError error = new KaraokeError();
                error.setStatus(e.getCode());
                error.setErrorMsg(e.getMessage());
                // The exception message is used as both the internal text and the text shown to
                // the user.
                error.setShowMsg(e.getMessage());
                EventBus.getDefault().post(error);
                break;
        }
    }
}
