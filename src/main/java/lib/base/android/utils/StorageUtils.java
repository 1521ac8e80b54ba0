package lib.base.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import lib.base.core.util.IoUtils;

/**
 * Paths of the app's files: the root is the external storage when it is mounted, else the app's
 * own files folder; a folder under it is made on request.
 */
public class StorageUtils {

    public static String getStoragePath(Context context) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        return root.getAbsolutePath();
    }

    public static String getRootPath(Context context) {
        return getStoragePath(context);
    }

    /** The folder sub (e.g. "/CalnovoBox/config/") under the root, made if missing. */
    public static String getStoragePath(Context context, String sub) {
        File dir = new File(getStoragePath(context), sub);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDirPath(Context context, String sub) {
        return getStoragePath(context, sub);
    }

    public static String getStorageDir(Context context, String sub) {
        return getStoragePath(context, sub);
    }

    public static String getPath(Context context, String sub) {
        return getStoragePath(context, sub);
    }

    public static String getDirectoryPath(Context context, String sub) {
        return getStoragePath(context, sub);
    }

    /** The file name in folder dir, made if missing. */
    public static File getFile(String dir, String name) {
        new File(dir).mkdirs();
        return new File(dir, name);
    }

    /** The file's text, or null when it can't be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return IoUtils.readString(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(String dir, String name, String text, boolean append) {
        try (FileWriter writer = new FileWriter(getFile(dir, name), append)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteFile(child.getPath());
        file.delete();
    }

    public static void deleteRecursively(String path) {
        deleteFile(path);
    }
}
