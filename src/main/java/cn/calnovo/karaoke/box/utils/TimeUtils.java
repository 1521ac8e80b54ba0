/*
 * A singleton that keeps a clock anchored to a server timestamp and formats durations, dates and
 * relative ages. setServerTime stores the anchor together with elapsedRealtime, and getCurrentTime
 * extends it from there. Until a server time is set, getCurrentTime uses the device clock. Each
 * formatting method builds its own SimpleDateFormat per call.
 */
package cn.calnovo.karaoke.box.utils;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.xiaomi.R;

import lib.base.core.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 通过服务器的时间戳与行如消逝的毫秒数相加，即是当前时间戳
 */
public class TimeUtils {

    private static volatile TimeUtils instance;
    private long serverTime;
    /**
     * elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, which is
     * why it rather than currentTimeMillis measures time since the anchor.
     */
    private long baseElapsedTime = SystemClock.elapsedRealtime();

    private TimeUtils() {

    }

    public static TimeUtils getInstance() {
        if (instance == null) {
            synchronized (TimeUtils.class) {
                if (instance == null) {
                    instance = new TimeUtils();
                }
            }
        }
        return instance;
    }

    public long getCurrentTime() {
        // Example: setServerTime(1000000) followed 5000 ms later by this call returns 1005000,
        // whatever the device clock says.
        if (serverTime > 0){
            return serverTime + (SystemClock.elapsedRealtime() - baseElapsedTime);
        }else{
            return System.currentTimeMillis();
        }
    }

    public String formatDuration(final long duration) {
        Calendar calendar = Calendar.getInstance();
        // The duration is treated as an instant after the epoch and printed in UTC, so the fields
        // read as its hours, minutes and seconds.
        calendar.setTimeInMillis(duration);
        SimpleDateFormat simpleDateFormat;
        // Durations of one hour or more use HH:mm:ss. So 3630000 ms (60.5 min) shows 01:00:30.
        if (duration >= 60L * 60L * 1000L) {
            simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        } else {
            simpleDateFormat = new SimpleDateFormat("mm:ss");
        }
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * 格式化日期
     *
     * @param date 待格式化日期
     * @return 返回格式化后字符串
     */
    public String formatDate(long date, @Nullable String format) {
        // A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss, formatted in the default
        // locale and time zone.
        if (StringUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat simFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simFormat.format(new Date(date));
    }

    /**
     * 格式化日期，返回值为相对于当前的时间
     *
     * @param pastTime 日期
     * @param days     显示多少日内的相对时间，超过则显示日期
     * @return 格式化后的字符串
     */
    public String formatRelativeTime(Context context, long pastTime, int days) {
        // Non-positive times give an empty string.
        if (pastTime <= 0) {
            return "";
        }
        // Ages are measured against the device clock, not getCurrentTime, and times in the future
        // print as a plain date.
        long nowPass = System.currentTimeMillis();
        if (pastTime >= nowPass) {
            // 如果过去的时间是将来的日期显示为 格式化后日期
            return formatDate(pastTime, "yyyy-MM-dd");
        } else if (pastTime == nowPass) {
            return context.getString(R.string.date_reminder_recently);
        }
        // Example with days = 7: a delta of 90 minutes gives 1 plus the hours suffix, 3 days gives
        // 3 plus the days suffix, and 8 days falls through to the yyyy-MM-dd date; each bucket
        // truncates, so 119 seconds shows as 1 minute.
        long delta = nowPass - pastTime;
        if (delta < 60 * 1000) {
            return context.getString(R.string.date_reminder_recently);
        } else if (delta < 60L * 60 * 1000) {
            return (delta / 1000 / 60) + context.getString(R.string.date_reminder_mins);
        } else if (delta < 24L * 60 * 60 * 1000) {
            return (delta / 1000 / 60 / 60) + context.getString(R.string.date_reminder_hours);
        } else if (delta < days * 24L * 60 * 60 * 1000) {
            return (delta / 1000 / 60 / 60 / 24) + context.getString(R.string.date_reminder_days);
        } else {
            return formatDate(pastTime, "yyyy-MM-dd");
        }
    }

    public void setServerTime(long currentTime) {
        // A non-positive value falls back to the device clock, which still makes serverTime
        // positive and so switches getCurrentTime to the anchored path.
        serverTime = currentTime > 0 ? currentTime : System.currentTimeMillis();
        baseElapsedTime = SystemClock.elapsedRealtime();
    }
}
