package cn.calnovo.karaoke.box.voice.sk;

import android.app.Application;

import cn.calnovo.karaoke.box.model.event.EventVoiceSearch;
import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceDispatcherTest {
    public static class Searches {
        String words;

        @Subscribe
        public void on(EventVoiceSearch event) {
            words = event.words;
        }
    }

    @Test
    public void songSearchReachesTheScreensAsTheResultList() {
        Searches searches = new Searches();
        EventBus.getDefault().register(searches);
        VoiceDispatcher.getInstance().dispatch("[{\"clientContext\":\"MUSIC_SEARCH\",\"params\":\"moon\",\"extra\":\"play moon\"}]");
        EventBus.getDefault().unregister(searches);
        assertEquals("moon", JSON.parseArray(searches.words, VoiceResultBean.class).get(0).getParams());
    }
}
