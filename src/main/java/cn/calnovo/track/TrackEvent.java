/*
 * DBFlow model for one stored tracking event; its positional string values live as child
 * TrackValue rows loaded on demand, and a migration adds the newer text columns.
 */
package cn.calnovo.track;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class TrackEvent extends BaseModel {

    /**
     * Autoincrement key filled in on insert; left out of fastjson output.
     */
    @JSONField(serialize = false)
    public long id;

    public String device_id;

    public long time;

    public String event;

    public String location;

    public String locale;

    public String traceId;

    public String terminalType;

    public String versionCode;


    public List<TrackValue> trackValues;

    /**
     * Queries TrackValue rows by this event's id whenever the list is null or empty, so an event
     * with no values queries again on each call.
     */
    public List<TrackValue> getTrackValues() {
        if (trackValues == null || trackValues.isEmpty()) {
            trackValues = SQLite.select()
                    .from(TrackValue.class)
                    .where(TrackValue_Table.trackEvent_id.eq(id))
                    .queryList();
        }
        return trackValues;
    }

    @Override
    public String toString() {
        return "TrackEvent{" +
                "id=" + id +
                ", time=" + time +
                ", device_id='" + device_id + '\'' +
                ", event='" + event + '\'' +
                ", location='" + location + '\'' +
                ", locale='" + locale + '\'' +
                ", traceId='" + traceId + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", trackValues=" + trackValues +
                '}';
    }

    /**
     * Registers four TEXT columns to add to an existing track_event table; their names must match
     * the TrackEvent fields that TrackEvent_Table reads and writes.
     */
    public static class MigrationEncryptType extends AlterTableMigration<TrackEvent> {

        public MigrationEncryptType(Class<TrackEvent> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "locale");
            addColumn(SQLiteType.TEXT, "traceId");
            addColumn(SQLiteType.TEXT, "terminalType");
            addColumn(SQLiteType.TEXT, "versionCode");
        }


    }
}
