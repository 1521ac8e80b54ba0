package cn.braletor.sdk.advert.config;

public class ApiUrls {

    //the base url for api
    public static String apiBase = "http://api.adserver.example/api";

    //the url to get ad tip
    public static String adTipUrl = "http://api.adserver.example/api/advertimentip";

    //the url to log
    public static String logUrl = "http://log.adserver.example/adslog";

    //the url to regist tid info
    public static String termRegistUrl = "http://api.terminal.example/api/termRegist";

    //the url to get ad space info
    public static String adSpaceListUrl = apiBase + "/getAdspaceList";

    //the url to get ad info
    public static String adInfoListUrl = apiBase + "/getAdInfoList";

    //the url to report log
    public static String logReportUrl = apiBase + "/logReport";

}
