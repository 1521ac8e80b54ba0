package cn.calnovo.karaoke.box.model.net;

/**
 * A message to the user; msgTime in epoch milliseconds.
 */
public class MessageBean {
    public String msgTitle;
    public String msgContent;
    public long msgTime;
}
