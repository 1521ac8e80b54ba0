/*
 * Event carrying one words string, given at construction.
 */
package cn.calnovo.karaoke.box.model.event;

public class EventVoiceSearch {
    public String words;

    public EventVoiceSearch(String words) {
        this.words = words;
    }
}
