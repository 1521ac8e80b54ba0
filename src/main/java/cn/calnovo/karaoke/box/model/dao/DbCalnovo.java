/*
 * Declares the app's DBFlow database, calnovo_db at version 5, and the table names its models use;
 * the adapters for music_ids and loop_info create their tables under these same names.
 */
package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = DbCalnovo.NAME, version = DbCalnovo.VERSION)
public class DbCalnovo {
    public static final String NAME = "calnovo_db";
    public static final String PLAY_HISTORY = "play_history";
    public static final String PLAY_LIST = "play_list";
    public static final String MUSIC_INFO = "media_info";
    public static final String LOOP_INFO = "loop_info";
    public static final String MUSIC_COLLECTION = "music_collection";
    public static final String MUSIC_IDS = "music_ids";
    public static final String OFFLINE_VERSION = "offline_version";

    public static final int VERSION = 5;
}
