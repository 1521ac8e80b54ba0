/*
 * Builds the SQL text DbMigrations uses to attach a database file under an alias and to detach it.
 * Only the path is quoted and escaped by sqlEscapeString; the alias goes into both statements as
 * given.
 */
package cn.calnovo.karaoke.box.migrations.tool;

import android.database.DatabaseUtils;

/**
 * ATTACH and DETACH statements for DbMigrations.
 */
class Utils {
    static String sqlAttach(String path, String dbAlias) {
        return "ATTACH DATABASE " + DatabaseUtils.sqlEscapeString(path) + " AS " + dbAlias;
    }

    static String sqlDetach(String dbAlias) {
        return "DETACH DATABASE " + dbAlias;
    }
}
