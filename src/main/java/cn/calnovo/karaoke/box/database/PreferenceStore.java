/*
 * Stores string settings as key/value rows in TablePreference behind a lazily created singleton.
 * The volatile field and the second null check inside the lock make concurrent first calls share
 * one instance. The Preference overloads forward the enum's key string. Every database error is
 * printed and swallowed: reads then return the default, and writes or removals have no effect.
 */
package cn.calnovo.karaoke.box.database;

import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.model.dao.TablePreference;
import cn.calnovo.karaoke.box.model.dao.TablePreference_Table;

import com.raizlabs.android.dbflow.sql.language.SQLite;

public class PreferenceStore {
    private static volatile PreferenceStore instance;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    public String getString(Preference key, String def) {
        return getString(key.key, def);
    }

    public String getString(String key, String def) {
        try {
            // A matching row wins even when its value is null; def is returned only when no row
            // matches or the query throws.
            TablePreference value = SQLite.select().from(TablePreference.class).where(TablePreference_Table.key.eq(key)).querySingle();
            if (value != null) {
                return value.value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public void remove(Preference key) {
        remove(key.key);
    }

    public void remove(String key) {
        try {
            TablePreference preference = SQLite.select().from(TablePreference.class).where(TablePreference_Table.key.eq(key)).querySingle();
            if (preference != null) {
                preference.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putString(Preference key, String value) {
        putString(key.key, value);
    }

    public void putString(String key, String value) {
        try {
            TablePreference preference = new TablePreference();
            preference.key = key;
            preference.value = value;
            // save() writes the row whether or not the key already exists, and DBFlow chooses
            // between insert and update.
            preference.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
