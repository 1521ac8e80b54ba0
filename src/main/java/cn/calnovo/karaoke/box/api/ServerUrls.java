package cn.calnovo.karaoke.box.api;

/**
 * Public and non-final, so the URLs can be replaced at runtime.
 */
public class ServerUrls {
    public static String portalUrl = "http://portal.service.example/ott/";
    public static String preEpgDownloadUrl =
            "http://backend-storage.example/download/pre_epg/";
}
