package cn.calnovo.karaoke.box.api;

/**
 * Public and non-final, so the URLs can be replaced at runtime. The system property portal.server
 * (scheme://host:port), when set, replaces both hosts.
 */
public class ServerUrls {
    public static String portalUrl = host("http://portal.service.example") + "/ott/";
    public static String preEpgDownloadUrl =
            host("http://backend-storage.example") + "/download/pre_epg/";

    private static String host(String url) {
        return System.getProperty("portal.server", url);
    }
}
