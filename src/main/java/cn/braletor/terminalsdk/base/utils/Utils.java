/*
 * Keeps the application context and copies every file from the two download folders into the
 * folders the app loads from. initInitialization must run first, since coppySecret reads the
 * stored context.
 */
package cn.braletor.terminalsdk.base.utils;

import android.content.Context;

import cn.braletor.terminalsdk.base.config.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    private static final String TAG = "Utils";
    private static Context context;

    public static void initInitialization(Context context) {
        // Only the application context is kept, so the static field holds no activity alive.
        Utils.context = context.getApplicationContext();
    }

    /**
     * Copies the downloaded secret files into the app's folders they are loaded from: the .so
     * files (cibnsecretS) into app_libs, the jars (cibnsecretJ) into app_Jar.
     */
    public static void coppySecret() {
        copyFiles(new File(Constant.getDownFileLibsPathS()), new File(Constant.getFileSoPath(context)));
        copyFiles(new File(Constant.getDownFileLibsPathJ()), new File(Constant.getFileLibsPath(context)));
    }

    private static void copyFiles(File from, File to) {
        File[] files = from.listFiles();
        // listFiles gives null for a missing or unreadable folder, and then nothing is copied.
        if (files == null) return;
        for (File file : files) {
            // A same-named file in the target is overwritten; one file's failure is logged and the
            // rest still copy.
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(new File(to, file.getName()))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                Lg.e(TAG, "coppySecret " + file + ": " + e);
            }
        }
    }
}
