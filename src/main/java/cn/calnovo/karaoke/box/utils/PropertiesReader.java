/*
 * Looks up single keys in the bundled config.properties asset; every call opens and parses the
 * file again, and nothing is cached.
 */
package cn.calnovo.karaoke.box.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取Properties文件的工具类
 */
public class PropertiesReader {

    private static volatile PropertiesReader instance;

    public static PropertiesReader getInstance() {
        if (instance == null) {
            synchronized (PropertiesReader.class) {
                if (instance == null) {
                    instance = new PropertiesReader();
                }
            }
        }
        return instance;
    }

    /**
     * 通过assets读取config.properties文件
     *
     * @param context
     * @param name    配置属性
     */
    public String readAssetProperty(Context context, String name) {
        // try-with-resources closes the asset stream after reading; if the asset cannot be opened,
        // the result is an empty string.
        try (InputStream inputStream = context.getAssets().open("config.properties")) {
            return readProperty(inputStream, name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 通过inputStream读取config.properties文件
     *
     * @param inputStream
     * @param name        配置属性
     */
    public String readProperty(InputStream inputStream, String name) {
        Properties properties = new Properties();
        String propertyValue = "";
        try {
            properties.load(inputStream);
            // The caller keeps ownership of the stream, which is not closed here. The result is
            // null when the key is missing and an empty string when loading fails.
            propertyValue = properties.getProperty(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return propertyValue;
    }
}
