/*
 * Holds the start-up settings for the native middleware. The values live in public fields. The
 * setters only assign and check nothing, so any field left unset stays null or 0.
 */
package cn.braletor.terminalsdk.base.config;

/**
 * The settings handed to the native middleware as JSON when it starts.
 */
public class JNIConfig {
    /**
     * Held as a long, unlike chnId, which is a String.
     */
    public long promusChnid;
    public String vercode;
    public String cachepath;
    public String sldbpath;
    public long availsize;
    public String devId;
    public String chnId;
    public String mac;
    public String mac2;
    public String appId;
    public String projId;
    /**
     * A class path here takes the slash form JNI uses, like the one
     * PathUtils.getJNICLASSPATHpkName builds from the package name.
     */
    public String callback_class_path;
    public String chatmsg_method_name;

    public void setPromusChnid(long promusChnid) {
        this.promusChnid = promusChnid;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    public void setCachepath(String cachepath) {
        this.cachepath = cachepath;
    }

    public void setSldbpath(String sldbpath) {
        this.sldbpath = sldbpath;
    }

    public void setAvailsize(long availsize) {
        this.availsize = availsize;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setChnId(String chnId) {
        this.chnId = chnId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMac2(String mac2) {
        this.mac2 = mac2;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }

    public void setCallback_class_path(String callback_class_path) {
        this.callback_class_path = callback_class_path;
    }

    public void setChatmsg_method_name(String chatmsg_method_name) {
        this.chatmsg_method_name = chatmsg_method_name;
    }
}
