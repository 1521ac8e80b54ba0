package com.calnovo.sdk.view.danmu;

/**
 * A danmu pushed to the screen: type "txt" shows content as text, "img" shows the content image,
 * each with the sender's avatar.
 */
public class DanmuBean {
    public String type;
    public DataBean data;

    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String content;
        public String avatar;

        public String getContent() {
            return content;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
