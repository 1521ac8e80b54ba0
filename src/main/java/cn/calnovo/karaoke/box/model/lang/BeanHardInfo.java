/*
 * Holds three hardware identity strings, mac, random and sn, all public and null until set;
 * toString quotes each one.
 */
package cn.calnovo.karaoke.box.model.lang;

public class BeanHardInfo {
    public String mac;
    public String random;
    public String sn;

    @Override
    public String toString() {
        return "BeanHardInfo{" +
                "mac='" + mac + '\'' +
                ", random='" + random + '\'' +
                ", sn='" + sn + '\'' +
                '}';
    }
}
