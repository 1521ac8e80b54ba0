/*
 * Declares the DBFlow database track_db at schema version 2 and the table-name constants used with
 * it.
 */
package cn.calnovo.track;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = TrackDB.NAME, version = TrackDB.VERSION)
public class TrackDB {

    static final String NAME = "track_db";
    static final String TRACK_EVENT = "track_event";
    static final String TRACK_VALUE = "track_value";

    static final int VERSION = 2;

}
