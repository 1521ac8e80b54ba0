/*
 * Lazily created singleton that turns parsed voice commands into events on the default EventBus.
 * Every post method except postVoiceSearch drops a blank parameter before posting. The voiceText
 * arguments are accepted but never read. postKeyFunction maps numeric command codes to
 * key-function or dialog events through a fixed table.
 */
package cn.calnovo.karaoke.box.voice.dispatch;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.model.event.EventActorSearch;
import cn.calnovo.karaoke.box.model.event.EventDialog;
import cn.calnovo.karaoke.box.model.event.EventKeyFunction;
import cn.calnovo.karaoke.box.model.event.EventOpenApp;
import cn.calnovo.karaoke.box.model.event.EventPage;
import cn.calnovo.karaoke.box.model.event.EventVoiceSearch;
import cn.calnovo.karaoke.box.model.event.EventVoiceTransport;

import org.greenrobot.eventbus.EventBus;

public class VoiceEventPoster {

    /**
     * Marked volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile VoiceEventPoster instance;

    private VoiceEventPoster() {

    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static VoiceEventPoster getInstance() {
        if(instance == null) {
            synchronized (VoiceEventPoster.class) {
                if(instance == null) {
                    instance = new VoiceEventPoster();
                }
            }
        }
        return instance;
    }

    public void postTransport(String voiceResult) {
        if(TextUtils.isEmpty(voiceResult)) {
            return;
        }
        EventBus.getDefault().post(new EventVoiceTransport(voiceResult));
    }

    public void postActorSearch(String param, String voiceText) {
        if(TextUtils.isEmpty(param)) {
            return;
        }
        EventBus.getDefault().post(new EventActorSearch(param));
    }

    /**
     * 点歌相关
     */
    public void postKeyFunction(String param, String voiceText) {
        if(TextUtils.isEmpty(param)) {
            return;
        }
        // Param must be a decimal integer, or parseInt throws NumberFormatException; codes outside
        // 1 to 15 match no case and post nothing. Example: param "3" reaches case 3 and posts
        // EventKeyFunction(9).
        switch (Integer.parseInt(param)) {
            case 1:
                EventBus.getDefault().post(new EventKeyFunction(33));
                break;
            case 2:
                EventBus.getDefault().post(new EventKeyFunction(34));
                break;
            case 3:
                EventBus.getDefault().post(new EventKeyFunction(9));
                break;
            case 4:
                EventBus.getDefault().post(new EventKeyFunction(10));
                break;
            case 5:
                EventBus.getDefault().post(new EventKeyFunction(3));
                break;
            case 6:
                EventBus.getDefault().post(new EventKeyFunction(4));
                break;
            case 7:
                EventBus.getDefault().post(new EventKeyFunction(27));
                break;
            case 8:
                EventBus.getDefault().post(new EventKeyFunction(28));
                break;
            case 9:
                EventBus.getDefault().post(new EventKeyFunction(1));
                break;
            case 10:
                EventBus.getDefault().post(new EventKeyFunction(16));
                break;
            case 11:
                // Codes 11 and 12 post dialog events instead of key-function events.
                EventBus.getDefault().post(new EventDialog(1));
                break;
            case 12:
                EventBus.getDefault().post(new EventDialog(4));
                break;
            case 13:
                EventBus.getDefault().post(new EventKeyFunction(39));
                break;
            case 14:
                EventBus.getDefault().post(new EventKeyFunction(40));
                break;
            case 15:
                EventBus.getDefault().post(new EventKeyFunction(41));
                break;
        }
    }

    public void postVoiceSearch(String param, String voiceText) {
        // No blank check here, so a null or empty param is posted as is.
        EventBus.getDefault().post(new EventVoiceSearch(param));
    }

    public void postOpenApp(String param, String voiceText) {
        if(TextUtils.isEmpty(param)) {
            return;
        }
        EventBus.getDefault().post(new EventOpenApp(param));
    }

    public void postPage(String params, String voiceText) {
        if(TextUtils.isEmpty(params)) {
            return;
        }
        // Every page event posted from here carries the same constant second argument alongside
        // the params.
        EventBus.getDefault().post(new EventPage(params, "VOICE_FLAG"));
    }
}
