package cn.braletor.sdk.advert.config;

/**
 * All durations here are in seconds, for example oneDay = 24 * 3600 = 86400.
 */
public class TimeConstants {


    /** 30 minutes in seconds */
    public final static int halfHour = 1800;
    /** Hourly seconds */
    public final static int oneHour = 3600;
    /** 12 hours seconds */
    public final static int halfDay = 43200;
    /** 24 hours seconds */
    public final static int oneDay = 86400;

    public final static int none = -1;
    public final static int zero = 0;

}
