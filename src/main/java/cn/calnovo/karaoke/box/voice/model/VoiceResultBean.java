package cn.calnovo.karaoke.box.voice.model;

/**
 * One voice recognition result: clientContext names the intent (PAGE_CHANGE, MUSIC_SEARCH, ...),
 * params its argument and extra the spoken text.
 */
public class VoiceResultBean {
    public String clientContext;
    public String params;
    public String extra;

    public String getClientContext() {
        return clientContext;
    }

    public String getParams() {
        return params;
    }

    public String getExtra() {
        return extra;
    }
}
