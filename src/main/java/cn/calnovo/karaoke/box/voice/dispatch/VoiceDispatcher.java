/*
 * Parses a voice recognition result given as a JSON array and routes it by the client context of
 * its first entry. Page, music-control and app-open results go to the shared event poster with the
 * first entry's params and extra. Music and actor searches go to abstract hooks that subclasses
 * implement. Transport results are passed on as the raw JSON string. Empty input, an empty array
 * or a blank context ends dispatch with nothing posted.
 */
package cn.calnovo.karaoke.box.voice.dispatch;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;

import com.alibaba.fastjson.JSON;

import lib.log.core.Logger;

import java.util.List;

public abstract class VoiceDispatcher {

    private VoiceEventPoster poster;

    public VoiceDispatcher() {
        // Every dispatcher shares the single process-wide poster.
        poster = VoiceEventPoster.getInstance();
    }

    public void dispatch(String voiceResult) {
        Logger.debug("s_k_test--voiceResult:" + voiceResult);
        if (TextUtils.isEmpty(voiceResult)) {
            return;
        }
        List<VoiceResultBean> voiceBeanList = JSON.parseArray(voiceResult, VoiceResultBean.class);
        if(voiceBeanList == null || voiceBeanList.size() == 0) {
            return;
        }
        Logger.debug("s_k_test--" + voiceBeanList.toString());
        // Only the first entry picks the route; later entries reach only the abstract hooks, which
        // receive the whole list.
        String clientContext = voiceBeanList.get(0).getClientContext();
        if(TextUtils.isEmpty(clientContext)) {
            return;
        }
        switch (clientContext) {
            case "PAGE_CHANGE":
                onPageChange(voiceBeanList);
                break;
            case "MUSIC_CONTROL":
                onMusicControl(voiceBeanList);
                break;
            case "MUSIC_SEARCH":
                onMusicSearch(voiceBeanList);
                break;
            case "ACTOR_SEARCH":
                onActorSearch(voiceBeanList);
                break;
            case "OPEN_APK":
                onOpenApp(voiceBeanList);
                break;
            case "TRANSPORT":
                // Unlike the other cases, this forwards the original string, not the parsed list.
                postTransport(voiceResult);
                break;
            default:
                break;
        }
    }

    /**
     * Subclasses extract the actor from the list and may forward it with postActorSearch.
     */
    public abstract void onActorSearch(List<VoiceResultBean> voiceResult);

    public void postTransport(String voiceResult) {
        poster.postTransport(voiceResult);
    }

    public void postActorSearch(String param, String voiceText) {
        poster.postActorSearch(param, voiceText);
    }

    public void postKeyFunction(String param, String voiceText) {
        poster.postKeyFunction(param, voiceText);
    }

    public void onMusicControl(List<VoiceResultBean> voiceResult) {
        // Params carry the numeric command code that the poster maps to an event; extra is passed
        // as the voice text, which the poster does not read.
        postKeyFunction(voiceResult.get(0).getParams(), voiceResult.get(0).getExtra());
    }

    public void postVoiceSearch(String param, String voiceText) {
        poster.postVoiceSearch(param, voiceText);
    }

    public abstract void onMusicSearch(List<VoiceResultBean> voiceResult);

    public void postOpenApp(String param, String voiceText) {
        poster.postOpenApp(param, voiceText);
    }

    public void onOpenApp(List<VoiceResultBean> voiceResult) {
        // Like the other default handlers, this reads only the first entry; the list is non-empty
        // here because dispatch checked it.
        postOpenApp(voiceResult.get(0).getParams(), voiceResult.get(0).getExtra());
    }

    public void postPage(String params, String voiceText) {
        poster.postPage(params, voiceText);
    }

    public void onPageChange(List<VoiceResultBean> voiceResult) {
        postPage(voiceResult.get(0).getParams(), voiceResult.get(0).getExtra());
    }
}
