package cn.calnovo.karaoke.box.voice.sk;

import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The dispatcher for the voice assistant's results. A song or singer search goes to the screens as
 * the whole result list, which they parse again.
 */
public class VoiceDispatcher extends cn.calnovo.karaoke.box.voice.dispatch.VoiceDispatcher {
    private static final VoiceDispatcher instance = new VoiceDispatcher();

    public static VoiceDispatcher getInstance() {
        return instance;
    }

    @Override
    public void onActorSearch(List<VoiceResultBean> voiceResult) {
        postActorSearch(JSON.toJSONString(voiceResult), voiceResult.get(0).getExtra());
    }

    @Override
    public void onMusicSearch(List<VoiceResultBean> voiceResult) {
        postVoiceSearch(JSON.toJSONString(voiceResult), voiceResult.get(0).getExtra());
    }
}
