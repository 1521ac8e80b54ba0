/*
 * Reports a changed star flag for one serial number, with its new value.
 */
package cn.calnovo.karaoke.box.model.event;

public class EventStarChanged {

    public boolean isStar;
    public String serialNo;

    public EventStarChanged(String serialNo, boolean isStar) {
        this.serialNo=serialNo;
        this.isStar=isStar;
    }
}
