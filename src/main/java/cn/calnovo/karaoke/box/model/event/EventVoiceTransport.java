/*
 * Event carrying one voiceResult string, given at construction.
 */
package cn.calnovo.karaoke.box.model.event;

public class EventVoiceTransport {
    public String voiceResult;

    public EventVoiceTransport(String voiceResult) {
        this.voiceResult = voiceResult;
    }
}
