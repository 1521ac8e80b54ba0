/*
 * Holds the parsed licence verdict, with a getter and setter per field so a JSON mapper can fill
 * it.
 */
package cn.braletor.terminalsdk.bean;

import java.util.List;

/**
 * The licence server's answer: code, level of the refusal, message, and the channels and versions
 * it applies to.
 */
public class AmsAuthResultBean {
    private int code;
    /**
     * The refusal's level; CibnFloatDialog keeps a level next to the bean it shows.
     */
    private int level;
    private String message;
    /**
     * version and channelCode stay null unless a reply sets them, so check before looping.
     */
    private List<String> version;
    private List<String> channelCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getVersion() {
        return version;
    }

    public void setVersion(List<String> version) {
        this.version = version;
    }

    public List<String> getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(List<String> channelCode) {
        this.channelCode = channelCode;
    }
}
