/*
 * Copies rows from an attached SQLite file into a table of the app's DBFlow database. sqlBuilder
 * reflects over a class's @Col fields to build an INSERT OR REPLACE ... SELECT statement. transfer
 * attaches the file under an alias, runs that statement in a transaction and detaches the file,
 * and the cache and offline methods only choose the alias. Every public method is synchronized on
 * the single enum instance, so one attach-copy-detach sequence runs at a time.
 */
package cn.calnovo.karaoke.box.migrations.tool;

import android.text.TextUtils;

import cn.calnovo.karaoke.box.migrations.predicate.Col;
import cn.calnovo.karaoke.box.migrations.predicate.Predicate;
import cn.calnovo.karaoke.box.model.dao.DbCalnovo;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public enum DbMigrations {
    INSTANCE;

    private static final String DB_ALIAS_CACHE = "db_cache_info_alias";
    private static final String DB_ALIAS_OFFLINE = "db_offline_info_alias";

    /**
     * sql拼接
     */
    private String sqlBuilder(Class originInstance, String dbAlias, String from, String to, String where) {
        StringBuilder sql = new StringBuilder();
        StringBuilder skinK = new StringBuilder();
        StringBuilder cover = new StringBuilder();

        // Each @Col field adds its own name to the target column list (skinK), and adds the
        // annotation's translate value, or its name when translate is empty, to the selected
        // source columns (cover).
        for (Field field : originInstance.getDeclaredFields()) {
            String toColName = null;
            String fromColName = null;
            Annotation[] annotations = field.getAnnotations();
            for (Annotation anno : annotations) {
                if (anno.annotationType().isAssignableFrom(Col.class)) {
                    fromColName = field.getName();
                    Col colAnno = field.getAnnotation(Col.class);
                    toColName = colAnno.name();
                    String trans = colAnno.translate();
                    if (TextUtils.isEmpty(trans)) {
                        trans = toColName;
                    }
                    toColName = trans;
                }
            }

            if (!TextUtils.isEmpty(fromColName) && !TextUtils.isEmpty(toColName)) {
                skinK.append(fromColName).append(",");
                cover.append(toColName).append(",");
            }
        }

        if (skinK.length() == 0 || cover.length() == 0) {
            // With no @Col fields there is no statement, and null is returned.
            return null;
        }

        skinK.deleteCharAt(skinK.length() - 1);
        cover.deleteCharAt(cover.length() - 1);

        // Example: a field songId marked @Col(name = "song_id") with empty translate, alias
        // db_cache_info_alias, tables t and f, gives INSERT OR REPLACE INTO t (songId) SELECT
        // song_id FROM db_cache_info_alias.f.
        sql
                .append("INSERT OR REPLACE INTO ")
                .append(to)
                .append(" (")
                .append(skinK)
                .append(")").append(" SELECT ")
                .append(cover)
                .append(" FROM ")
                .append(dbAlias)
                .append(".")
                .append(from);
        if (!TextUtils.isEmpty(where)) {
            sql.append(" WHERE ").append(where);
        }
        return sql.toString();
    }

    public synchronized <T extends Predicate> void transfer(String path, String dbAlias, Class<T> instance, String from, String to, String where) {
        String attach = Utils.sqlAttach(path, dbAlias);
        String detach = Utils.sqlDetach(dbAlias);
        String sql = sqlBuilder(instance, dbAlias, from, to, where);
        transfer(attach, detach, sql);
    }


    public synchronized void transfer(String attach, String detach, String sql) {
        DatabaseWrapper wrapper = FlowManager.getWritableDatabase(DbCalnovo.class);
        // SQLite refuses ATTACH inside a transaction, so the alias is attached before
        // beginTransaction.
        wrapper.execSQL(attach);
        wrapper.beginTransaction();
        try {
            wrapper.execSQL(sql);
            wrapper.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        wrapper.endTransaction();
        // Detach runs after the transaction ends, also on failure, so the next transfer can attach
        // the alias again.
        wrapper.execSQL(detach);
    }

    /**
     * 迁移 CacheInfo
     */
    public synchronized <T extends Predicate> void transferCache(String cacheFile, Class<T> instance, String from, String to) {
        // A null where copies every row.
        transferCache(cacheFile, instance, from, to, null);
    }

    /**
     * 迁移 CacheInfo
     */
    public synchronized <T extends Predicate> void transferCache(String cacheFile, Class<T> instance, String from, String to, String where) {
        transfer(cacheFile, DB_ALIAS_CACHE, instance, from, to, where);
    }

    /**
     * 迁移 OfflineInfo
     */
    public synchronized <T extends Predicate> void transferOffline(String cacheFile, Class<T> instance, String from, String to) {
        transferOffline(cacheFile, instance, from, to, null);
    }

    /**
     * 迁移 OfflineInfo
     */
    public synchronized <T extends Predicate> void transferOffline(String cacheFile, Class<T> instance, String from, String to, String where) {
        transfer(cacheFile, DB_ALIAS_OFFLINE, instance, from, to, where);
    }


}
