/*
 * Appends log entries to a daily text file on a dedicated HandlerThread and echoes each entry to
 * logcat. init must run first: it picks the storage directory, falling back to the app cache
 * folder, and creates the handler. Before that, writeLog fails on the null handler and its catch
 * only prints the error. writeLog formats the entry and hands the file path and text to LogHandler
 * in a Bundle, which appends them on the background thread.
 */
package cn.calnovo.karaoke.box.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

import lib.base.android.utils.StorageUtils;

/**
 *   对所有日志的统一收集
 */
public class Logger {

    private String               logDir;
    private static volatile Logger        instance;
    private Handler handler;

    public static Logger getInstance() {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        logDir = StorageUtils.getStoragePath(context);
        if (logDir == null || logDir.length() == 0) {
            logDir = context.getCacheDir().getAbsolutePath();
        }
        HandlerThread handlerThread = new HandlerThread("exampleLogType");
        handlerThread.start();
        handler = new LogHandler(handlerThread.getLooper());
    }

    class LogHandler extends Handler {

        LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are handled one at a time on the single looper thread, so entries from
            // different callers are appended in send order and never interleave.
            super.handleMessage(msg);

            FileWriter fw = null;
            try {
                Bundle bundle = (Bundle) msg.obj;
                File file = new File(bundle.getString("file"));
                String content = bundle.getString("content");
                // The writer opens in append mode, so each entry adds to the day's file; if
                // writing or closing fails, the catch closes a writer that was opened.
                fw = new FileWriter(file, true);
                fw.write(content);
                fw.flush();
                fw.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (fw != null) {
                    try {
                        fw.flush();
                        fw.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    public void writeLog(String logContent) {
        try {
            long cTimeStamp = TimeUtils.getInstance().getCurrentTime();
            // The file name is the yyyy-MM-dd date, channel and device id joined by hyphens, so
            // entries roll over to a new file each day.
            File file = StorageUtils.getFile(logDir + "/AcmeBox/Log/", TimeUtils.getInstance().formatDate(cTimeStamp, "yyyy-MM-dd") + "-"
                    + DeviceInfo.getInstance().getChannel() + "-" + DeviceInfo.getInstance().getDeviceId() + ".txt");

            StringBuilder logData = new StringBuilder();
            logData.append("\n")
                    .append("deviceId:").append(DeviceInfo.getInstance().getDeviceId()).append("\n")
                    .append("writeTime:").append(cTimeStamp).append("\n")
                    .append("contentValue:").append(logContent).append("\n");

            Bundle bundle = new Bundle();
            bundle.putString("file", file.toString());
            bundle.putString("content", logData.toString());
            Message msg = handler.obtainMessage(0, bundle);
            handler.sendMessage(msg);
            Log.e("AcmeLog", logData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
