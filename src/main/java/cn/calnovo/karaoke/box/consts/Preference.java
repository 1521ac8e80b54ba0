/*
 * Names the keys under which the app stores its preferences, each constant carrying its key string
 * in key. Several keys differ from their constant names; BOOT_START_AUTO_PLAY, for example, is
 * stored as "AUTO_PLAY". Lookups must therefore use key rather than name().
 */
package cn.calnovo.karaoke.box.consts;

public enum Preference {
    USER_INFO("USER_INFO"),

    FORBIDDEN_FUC("FORBIDDEN_FUC"),

    //开机自启动播放标识
    BOOT_START_AUTO_PLAY("AUTO_PLAY"),

    //开机自启动播放标识
    BOOT_START_AUTO_PLAY_TAG("AUTO_PLAY_TAG"),
    //版本
    SOUND_VERSION("SOUND_VERSION"),
    //纬度
    LOCATION_LATITUDE("LOCATION_LATITUDE"),
    //经度
    LOCATION_LONTITUDE("LOCATION_LONTITUDE"),
    //第一地址
    LOCATION_FIRSTADDR("LOCATION_FIRSTADDR"),
    //第二地址
    LOCATION_SECONDADDR("LOCATION_SECONDADDR"),
    //半径
    LOCATION_RADIUS("LOCATION_RADIUS"),
    //上次清晰缓存的时间
    CLEAN_LAST_TIME("CLEAN_LAST_TIME"),
    //dongle信息
    DONGLE_INFO("DONGLE_INFO"),
    //cdn服务器 信息
    CDN_PUSH_INFO("CDN_PUSH_INFO"),

    //第三方分享记录记的剩余次数
    SHARING_RECORD_RESIDUE_TIME("SHARING_RECORD_RESIDUE_TIME"),

    //键盘类型
    KEYBOARD_TYPE("KEYBOARD_TYPE"),

    NUMBER_LIMIT_ATTENTION("NUMBER_LIMIT_ATTENTION"),

    NUMBER_LIMIT_DATA("NUMBER_LIMIT_DATA"),

    DEVICE_HARD_INFO("DEVICE_HARD_INFO"),

    /**
     * 使用者想要的解码模式
     */
    USER_DECODE_MODE("USER_DECODE_MODE"),

    /**
     * 引导模块分离  没看过时看 看过就不再显示
     */
    OPERATIONAL_GUIDE_TAB_LIST_CALL_PLAYER("OPERATIONAL_GUIDE_TAB_LIST_CALL_PLAYER"),

    /**
     * 一键调出播放器
     */
    OPERATIONAL_GUIDE_LIST_CALL_PLAYER("OPERATIONAL_GUIDE_LIST_CALL_PLAYER"),

    /**
     * 比例返回
     */
    OPERATIONAL_GUIDE_FULLSCREEN_PLAY("OPERATIONAL_GUIDE_FULLSCREEN_PLAY"),

    /**
     * 使用者想要的SURFACE模式
     */
    USER_SURFACE_MODE("USER_SURFACE_MODE");

    /**
     * Public and not final, so an assignment anywhere changes the key for every later read and
     * write that goes through this constant.
     */
    public String key;

    Preference(String key) {
        this.key = key;
    }

}
