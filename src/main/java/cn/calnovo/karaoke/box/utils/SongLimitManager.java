/*
 * Enforces a server-set limit on how many songs can be chosen. The limit config is cached as JSON
 * in PreferenceStore and reloaded by the constructor. Type 1 counts songs chosen on this box
 * against total minus current; type 2 counts distinct serial numbers against total. VIP users and
 * a missing or closed config are unlimited. canSelect tests a choice without side effects, and
 * recordSong applies the same test before counting the song and reporting it to the server.
 */
package cn.calnovo.karaoke.box.utils;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.model.net.ConfigBean;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.HashSet;

import lib.base.core.util.StringUtils;

public class SongLimitManager {

    private SongLimitManager() {
        // Only the config is restored; count and chosenSerials start empty on each process start.
        String limitBeanString = PreferenceStore.getInstance().getString(Preference.NUMBER_LIMIT_DATA, "");
        if (StringUtils.isNotEmpty(limitBeanString)) {
            limitConfig = JSON.parseObject(limitBeanString, ConfigBean.NumberLimit.class);
        }
    }

    private static SongLimitManager instance;

    public static synchronized SongLimitManager getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new SongLimitManager();
                }
            }
        }
        return instance;
    }

    //本机已点歌数
    private int                    count;
    private ConfigBean.NumberLimit limitConfig;

    //type==2的唯一歌曲
    private HashSet<String> chosenSerials = new HashSet<>();

    //注意：VIP或未开启限制时返回 Integer.MAX_VALUE
    public int getRemainingQuota() {

        if (UserSession.getInstance().isVip() || !isLimitOpen()) {
            return Integer.MAX_VALUE;
        }
        if (limitConfig.current > limitConfig.total) {
            return 0;
        }
        int remaining;
        // Examples: type 1 with total 20, current 5 and count 3 gives 12; type 2 with total 10 and
        // four chosen serials gives 6; an unknown type is unlimited.
        switch (limitConfig.type) {
            case 1:
                remaining = (limitConfig.total - limitConfig.current) - count;
                break;
            case 2:
                remaining = limitConfig.total - chosenSerials.size();
                break;
            default:
                remaining = Integer.MAX_VALUE;

        }

        return remaining;
    }

    public void setLimitConfig(ConfigBean.NumberLimit limitConfig) {
        this.limitConfig = limitConfig;
        // A null config switches limiting off without touching the stored JSON. Otherwise count
        // restarts at 0, and the comma-separated serials from currentSerialNo are added to the set
        // already held rather than replacing it.
        if (limitConfig != null) {
            count = 0;
            PreferenceStore.getInstance().putString(Preference.NUMBER_LIMIT_DATA, JSON.toJSONString(limitConfig));
            if (limitConfig.type == 2 && StringUtils.isNotEmpty(limitConfig.currentSerialNo)) {
                chosenSerials.addAll(Arrays.asList(limitConfig.currentSerialNo.split(",")));
            }
            
        }

    }

    public void recordSong(String serial) {
        if (isLimitOpen()) {
            switch (limitConfig.type) {
                case 1:
                    // Type 1 refuses once count reaches total minus current. Type 2 refuses a new
                    // serial when the set is full but accepts a repeat. An unknown type records
                    // nothing.
                    if (limitConfig.total - limitConfig.current <= count) {
                        return;
                    }
                    break;
                case 2:
                    if (limitConfig.total <= chosenSerials.size() && !chosenSerials.contains(serial)) {
                        return;
                    }
                    break;
                default:
                    return;
            }
            // Both counters advance whatever the type, and each accepted song is reported through
            // reportRecord.
            count++;
            chosenSerials.add(serial);
            BoxApi.getInstance().reportRecord(serial);
        }

    }

    public int getTotal() {
        return limitConfig == null ? 0 : limitConfig.total;
    }

    public boolean containsSerial(String serialNo) {
        return chosenSerials.contains(serialNo);
    }

    public boolean isLimitOpen() {
        return limitConfig != null && limitConfig.isOpen;
    }

    public boolean canSelect(String serialNo) {
        if (isLimitOpen()) {
            switch (limitConfig.type) {
                case 1:
                    return (limitConfig.total - limitConfig.current) > count;
                case 2:
                    // For example, with total 3 and chosen serials a, b and c, a may be chosen
                    // again but d may not.
                    return limitConfig.total > chosenSerials.size() || chosenSerials.contains(serialNo);
                default:

            }
        }
        return true;
    }

}
