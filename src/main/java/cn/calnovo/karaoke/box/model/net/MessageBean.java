package cn.calnovo.karaoke.box.model.net;

/**
 * A message to the user; msgTime in epoch milliseconds. ns/type/id address its detail; a target
 * with a jumpuri (type goapp, goweb or openapp, and its params) opens something else instead.
 */
public class MessageBean {
    public String msgTitle;
    public String msgContent;
    public long msgTime;
    public String ns;
    public String type;
    public String id;
    public Target target;

    public static class Target {
        public Jumpuri jumpuri;
    }

    public static class Jumpuri {
        public String type;
        public String params;
    }
}
