/*
 * Picks and applies the app's display locale. Outside test mode getLocalePref returns ZH_CN; in
 * test mode it maps the system locale onto one of five LocalePref values. setLocale then writes
 * the matching Locale into the resources configuration and into the process-wide default Locale.
 */
package cn.calnovo.karaoke.box.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import cn.calnovo.karaoke.box.model.lang.LocalePref;

import java.util.Locale;

/**
 * 区域设置
 */
public class LocaleManager {

    private static volatile LocaleManager instance;

    public static LocaleManager getInstance() {
        if (instance == null) {
            synchronized (LocaleManager.class) {
                if (instance == null) {
                    instance = new LocaleManager();
                }
            }
        }
        return instance;
    }

    private LocalePref detectSystemLocale() {
        String systemLanguage = Resources.getSystem().getConfiguration().locale.toString();
        // The exact matches for zh_TW and zh_HK must come before the zh prefix test, which would
        // otherwise catch them. For example, "zh_CN" gives ZH_CN, "en_US" gives EN, and an
        // unlisted "fr_FR" falls back to ZH_CN.
        if (systemLanguage.equals("zh_TW")) {
            return LocalePref.ZH_TW;
        } else if (systemLanguage.equals("zh_HK")) {
            return LocalePref.ZH_HK;
        } else if (systemLanguage.startsWith("zh")) {
            return LocalePref.ZH_CN;
        } else if (systemLanguage.startsWith("es")) {
            return LocalePref.ES;
        } else if (systemLanguage.startsWith("en")) {
            return LocalePref.EN;
        }
        return LocalePref.ZH_CN;
    }

    private LocalePref defaultLocale() {
        return LocalePref.ZH_CN;
    }

    public LocalePref getLocalePref() {
        if (DeviceInfo.getInstance().isTestMode()) {
            return detectSystemLocale();
        } else {
            return defaultLocale();
        }

    }

    public void setLocale(Context context, LocalePref localePref) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // A null localePref throws NullPointerException at the switch; any LocalePref outside the
        // five listed cases takes the default branch.
        switch (localePref) {
            case EN:
                configuration.locale = Locale.ENGLISH;
                break;
            case ZH_CN:
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case ZH_TW:
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case ZH_HK:
                configuration.locale = new Locale("zh", "HK");
                break;
            case ES:
                configuration.locale = new Locale("es", "ES");
                break;
            default:
                if (DeviceInfo.getInstance().isTestMode()) {
                    configuration.locale = Locale.ENGLISH;
                } else {
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                }
                break;
        }
        // Setting the default affects Locale-dependent formatting across the whole process, while
        // updateConfiguration applies the change to these resources so later string lookups use
        // it.
        Locale.setDefault(configuration.locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

}
