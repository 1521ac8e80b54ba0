/*
 * Carries one play request through player setup. The constructor fixes the serial number, the
 * original path and the proxy flag, while filePath, the caching strategy and the disk usage pair
 * can still change as setup goes on. Two checks tell callers whether the request, or its disk
 * usage data, can be used.
 */
package cn.calnovo.karaoke.box.player.advise;

import android.text.TextUtils;

import com.danikula.videocache.strategy.Strategy;

/**
 * A play request: the song, its original path, and the path the player opens (filePath, which
 * starts as the original and may become a proxy URL or a local copy).
 */
public class CreatePlayInfo {
    private final String serialNo;
    private final String originalPath;
    private String filePath;
    private final boolean useProxy;
    private Strategy strategy;
    private String diskUsage;
    private String diskUsageData;

    public CreatePlayInfo(String serialNo, String path, boolean useProxy, Strategy strategy) {
        this.serialNo = serialNo;
        this.originalPath = path;
        // filePath starts equal to originalPath. setFilePath replaces only filePath, so the source
        // path stays available.
        this.filePath = path;
        this.useProxy = useProxy;
        this.strategy = strategy;
    }

    public boolean invalid() {
        // This checks filePath, not originalPath. A null or empty serial number or current path
        // makes the request invalid.
        return TextUtils.isEmpty(serialNo) || TextUtils.isEmpty(filePath);
    }

    public boolean invalidDiskUsage() {
        // Both disk usage fields must be non-empty, so setting only one still counts as invalid.
        return TextUtils.isEmpty(diskUsage) || TextUtils.isEmpty(diskUsageData);
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public String getDiskUsage() {
        return diskUsage;
    }

    public void setDiskUsage(String diskUsage) {
        this.diskUsage = diskUsage;
    }

    public String getDiskUsageData() {
        return diskUsageData;
    }

    public void setDiskUsageData(String diskUsageData) {
        this.diskUsageData = diskUsageData;
    }
}
