package cn.braletor.sdk.advert.config;

public class ApiUrls {

    //the base url for api
    public static String apiBase = host("http://api.adserver.example") + "/api";

    //the url to get ad tip
    public static String adTipUrl = host("http://api.adserver.example") + "/api/advertimentip";

    //the url to log
    public static String logUrl = host("http://log.adserver.example") + "/adslog";

    //the url to regist tid info
    public static String termRegistUrl = host("http://api.terminal.example") + "/api/termRegist";

    //the url to get ad space info
    public static String adSpaceListUrl = apiBase + "/getAdspaceList";

    //the url to get ad info
    public static String adInfoListUrl = apiBase + "/getAdInfoList";

    //the url to report log
    public static String logReportUrl = apiBase + "/logReport";

    // The system property advert.server (scheme://host:port), when set, replaces every host above.
    private static String host(String url) {
        return System.getProperty("advert.server", url);
    }

}
