/*
 * Keeps one process-wide tracker that saves analytics events to the local DBFlow database and, on
 * its own HandlerThread, periodically hands batches of them to the registered TrackIntercept. push
 * builds a TrackEvent with numbered TrackValue children and saves it asynchronously. Each run of
 * runnableReport reads up to reportSize rows and passes them to the interceptor. It then deletes
 * them if the result sets isClean, retunes reportSize and reportCycle, and reschedules itself. The
 * constructor starts the timer, so the first $() or init() begins reporting; destroy detaches the
 * interceptor and quits the thread.
 */
package cn.calnovo.track;

import android.os.Handler;
import android.os.HandlerThread;

import cn.calnovo.track.intercept.TrackIntercept;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import java.util.ArrayList;
import java.util.List;

public class Track {

    /**
     * Limits applied by setReportSize and setReportCycle: batch size is in rows and cycle is in
     * seconds, so the longest cycle is 6*60*60 = 21600 s.
     */
    private static final int REPORT_CYCLE_MIN = 10;
    private static final int REPORT_CYCLE_MAX = 6 * 60 * 60;
    private static final int REPORT_SIZE_MIN = 5;
    private static final int REPORT_SIZE_MAX = 100;
    /**
     * When more rows than this remain after a report, the runnable widens the batch and shortens
     * the cycle instead of taking the interceptor's values.
     */
    private static final int THRESHOLD_VALUE_MAX = 1000; //阈值

    /**
     * 默认上报大小(条)
     */
    private static final int REPORT_SIZE = 50;
    /**
     * 当前阈值上报条数
     */
    private int reportSize = REPORT_SIZE;

    /**
     * 默认上报周期(秒)
     */
    private static final int REPORT_CYCLE = 60;
    /**
     * 当前阈值上报周期
     */
    private int reportCycle = REPORT_CYCLE;

    private HandlerThread handlerThreadReport;
    private Handler handlerReport;

    private TrackIntercept trackIntercept;

    private static volatile Track mInstance;

    /**
     * Starting here means the first report runs reportCycle seconds, 60 by default, after the
     * singleton is first built.
     */
    private Track() {
        start();
    }

    public static Track $() {
        if (mInstance == null) {
            synchronized (Track.class) {
                if (mInstance == null) {
                    mInstance = new Track();
                }
            }
        }
        return mInstance;
    }

    public static void init() {
        $();
    }

    public static void destroy() {
        $()._destroy();
    }

    private void _destroy() {
        trackIntercept = null;
        stop();
    }

    private Runnable runnableReport = new Runnable() {
        @Override
        public void run() {
            // Copied to a local so a concurrent setTrackIntercept or destroy cannot null it
            // between the check and the call.
            TrackIntercept intercept = trackIntercept;
            if (intercept != null) {
                // Reads at most reportSize rows with no ordering clause; loading each row also
                // fetches its TrackValue rows.
                List<TrackEvent> trackEvents = SQLite.select()//
                        .from(TrackEvent.class)//
                        .limit(reportSize)//
                        .queryList();
                if (trackEvents.size() != 0) {
                    // The interceptor runs synchronously on the report thread; a null result
                    // leaves the rows in place and keeps the current size and cycle.
                    TrackReportResult trackReportResult = intercept.trackEventListCallback(trackEvents);
                    if (trackReportResult != null) {
                        // Deletes the batch inside one transaction; trackEvent.delete() goes
                        // through TrackEvent_Table.delete, which also removes the event's
                        // TrackValue rows.
                        if (trackReportResult.isClean) {
                            FlowManager.getDatabase(TrackDB.class)//
                                    .executeTransaction(new ProcessModelTransaction.Builder<>(new ProcessModelTransaction.ProcessModel<TrackEvent>() {
                                        @Override
                                        public void processModel(TrackEvent trackEvent, DatabaseWrapper wrapper) {
                                            trackEvent.delete();
                                        }
                                    }).addAll(trackEvents).build());//
                        }
                        // Counts after the deletion. Example: with 1500 rows left and size 50,
                        // cycle 60, the next batch is 60 rows after 50 s; repeated runs stop the
                        // cycle at 10 because 0 is below the minimum and ignored, and the size
                        // stops at 100.
                        if (_count() > THRESHOLD_VALUE_MAX) {
                            // too many pending events: report larger batches more often
                            adjustment(reportSize + 10, reportCycle - 10);
                        } else {
                            adjustment(trackReportResult.reportSize, trackReportResult.reportCycle);
                        }
                    }
                } else {
                    adjustment(REPORT_SIZE, REPORT_CYCLE);
                }
            } else {
                // Without an interceptor nothing is read or deleted; only the defaults are
                // restored and the timer keeps running.
                adjustment(REPORT_SIZE, REPORT_CYCLE);
            }
            cycleReport();
        }
    };

    //region 获取埋点数据
    private long _count() {
        return new Select(Method.count(TrackEvent_Table.id))
                .from(TrackEvent.class)
                .count();
    }

    public static long count() {
        return $()._count();
    }
    //endregion 获取埋点数据

    //region 添加埋点数据
    public static void push(TrackEvent trackEvent) {
        $().insert(trackEvent);
    }

    /**
     * Stores the event only when the number of values equals trackType.valueCount; song_end (2)
     * with values a, b is saved as value1=a, value2=b, while one or three values are dropped
     * silently. Calling with no varargs passes an empty array, not null.
     */
    public static void push(TrackType trackType, long time, String device_id, String locate, String locale, String traceId, String terminalType, String versionCode, String... sValue) {
        if (trackType == null) return;
        if ((sValue == null && trackType.valueCount == 0) || (sValue != null && sValue.length == trackType.valueCount)) {
            push(trackType.getName(), time, device_id, locate, locale, traceId, terminalType, versionCode, sValue);
        }
    }

    private void insert(TrackEvent trackEvent) {
        if (trackEvent != null) {
            // Returns at once; the save runs in the background through TrackEvent_Table.save,
            // which also saves trackValues.
            trackEvent.async().save();
        }
    }

    private static void push(String strEvent, long time, String device_id, String locate, String locale, String traceId, String terminalType, String versionCode, String... sValue) {
        $().insert(strEvent, time, device_id, locate, locale, traceId, terminalType, versionCode, sValue);
    }

    private void insert(String strEvent, long time, String device_id, String locate, String locale, String traceId, String terminalType, String versionCode, String... sValue) {
        if (strEvent == null) return;
        TrackEvent trackEvent = new TrackEvent();
        trackEvent.event = strEvent;
        trackEvent.time = time;
        trackEvent.device_id = device_id;
        trackEvent.location = locate;
        trackEvent.locale = locale;
        trackEvent.traceId = traceId;
        trackEvent.terminalType = terminalType;
        trackEvent.versionCode = versionCode;
        if (sValue != null) {
            List<TrackValue> trackValues = new ArrayList<>();
            for (int i = 0; i < sValue.length; i++) {
                TrackValue value = new TrackValue();
                // Keys are numbered from 1 (value1, value2, ...), and each value keeps a reference
                // to its parent event.
                value.key = "value" + (i + 1);
                value.value = sValue[i];
                value.trackEvent = trackEvent;
                trackValues.add(value);
            }
            trackEvent.trackValues = trackValues;
        }
        insert(trackEvent);
    }
    //endregion 添加埋点数据

    private void setReportSize(int reportSize) {
        // Values below the minimum are ignored, keeping the current size; larger ones are clamped,
        // so 3 changes nothing and 150 becomes 100.
        if (reportSize >= REPORT_SIZE_MIN) {
            if (reportSize > REPORT_SIZE_MAX) {
                reportSize = REPORT_SIZE_MAX;
            }
            this.reportSize = reportSize;
        }
    }

    private void setReportCycle(int reportCycle) {
        // Same rule in seconds: 5 is ignored and 30000 becomes 21600.
        if (reportCycle >= REPORT_CYCLE_MIN) {
            if (reportCycle > REPORT_CYCLE_MAX) {
                reportCycle = REPORT_CYCLE_MAX;
            }
            this.reportCycle = reportCycle;
        }
    }

    private void start() {
        stop();
        handlerThreadReport = new HandlerThread("HandlerThread");
        handlerThreadReport.start();
        handlerReport = new Handler(handlerThreadReport.getLooper());
        cycleReport();
    }

    private void stop() {
        if (handlerReport != null) {
            handlerReport.removeCallbacksAndMessages(null);
            handlerReport = null;
        }
        if (handlerThreadReport != null) {
            handlerThreadReport.quit();
            handlerThreadReport = null;
        }
    }

    private void cycleReport() {
        Handler handler = handlerReport;
        if (handler != null) {
            // Clearing first keeps at most one report pending; the delay is in milliseconds, so
            // the default 60 s becomes 60000 ms.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(runnableReport, reportCycle * 1000);
        }
    }

    /**
     * 动态调整策略
     */
    public synchronized void adjustment(int reportSize, int reportCycle) {
        // Size and cycle are checked independently, so one may be accepted while the other is
        // ignored.
        setReportSize(reportSize);
        setReportCycle(reportCycle);
    }

    public void setTrackIntercept(TrackIntercept trackIntercept) {
        this.trackIntercept = trackIntercept;
    }

}
