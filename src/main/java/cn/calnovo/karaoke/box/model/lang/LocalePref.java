/*
 * Lists the selectable locales, each tied to the short key string kept in keyValue.
 */
package cn.calnovo.karaoke.box.model.lang;

public enum LocalePref {

    ZH_CN("CN"),
    ZH_TW("TW"),
    ZH_HK("HK"),
    EN("EN"),
    ES("ES");

    public String keyValue;

    LocalePref(String keyValue) {
        this.keyValue = keyValue;
    }

}
