/*
 * Loads the system build.prop file from the root directory into Properties once, at construction,
 * and answers lookups from that snapshot with a default supplied by the caller.
 */
package cn.braletor.sdk.advert.helper;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildPropReader {
    private final Properties p;

    /**
     * Throws IOException if the file is missing or cannot be read.
     */
    public BuildPropReader() throws IOException {
        p = new Properties();
        File file = new File(Environment.getRootDirectory(), "build.prop");
        FileInputStream fis = new FileInputStream(file);
        p.load(fis);
        fis.close();
    }

    public String getBuildProperty(String name, String defaultValue) {
        return p.getProperty(name, defaultValue);
    }
}
