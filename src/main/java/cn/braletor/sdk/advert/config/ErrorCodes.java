/*
 * Integer constants used as result codes. Zero means success, negative values are named for
 * network, server, parse, timeout and unknown errors, and further positive codes are named only by
 * their number.
 */
package cn.braletor.sdk.advert.config;

public class ErrorCodes {

    //success
    public static final int success = 0;
    //network error code
    public static final int errorNetwork = -100;
    //server error code
    public static final int errorServer = -500;
    //json parsing error code
    public static final int errorParse = -50;
    //timeout error
    public static final int errorTimeout = -1001;
    //the unknown error
    public static final int errorUnknown = Integer.MIN_VALUE;

    /**
     * Standard HTTP status values for OK, Bad Request and Unauthorized. Being positive, they
     * cannot collide with success or the negative error codes above.
     */
    public static final int statusOk = 200;
    public static final int statusBadRequest = 400;
    public static final int statusUnauthorized = 401;

    public static final int errorCode3010 = 3010;

    /**
     * Named only by their value; the declarations are not in numeric order, so 2004 follows 2005.
     */
    public static final int code2002 = 2002;
    public static final int code2005 = 2005;
    public static final int code2004 = 2004;
    public static final int code2006 = 2006;
    public static final int code2007 = 2007;
    public static final int code2020 = 2020;
    public static final int code2011 = 2011;

    public static final int code1000 = 1000;
    public static final int code1001 = 1001;
    public static final int code1002 = 1002;
    public static final int code1003 = 1003;
    public static final int code1004 = 1004;
    public static final int code1005 = 1005;
    public static final int code1006 = 1006;
    public static final int code1007 = 1007;
    public static final int code1008 = 1008;
    public static final int code1009 = 1009;
    public static final int code1010 = 1010;

    public static final int code3008 = 3008;
    public static final int code3009 = 3009;
}
