package cn.calnovo.karaoke.box.model.dao;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = DbCache.NAME, version = DbCache.VERSION)
public class DbCache {
    /**
     * The cache database, rebuilt from local storage and copied into DbCalnovo's music_ids.
     */
    public static final String NAME = "cache_db";

    public static final int VERSION = 1;
}
