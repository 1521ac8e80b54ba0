/*
 * DBFlow adapter that maps TrackEvent to the track_event table through column properties, SQL
 * strings, statement binding and cursor loading. Binding positions follow the column order of the
 * SQL strings, with id left out of inserts so SQLite assigns it and it is written back through
 * updateAutoIncrement. Every save, insert, update and delete also applies the same operation to
 * the event's TrackValue rows, and loading from a cursor fetches those rows straight away. A null
 * terminalType is written as the literal "1" on every write path and read back as "1" when the
 * column is null.
 */
package cn.calnovo.track;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class TrackEvent_Table extends ModelAdapter<TrackEvent> {
  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<Long>(TrackEvent.class, "id");

  public static final Property<Long> time = new Property<Long>(TrackEvent.class, "time");

  public static final Property<String> device_id = new Property<String>(TrackEvent.class, "device_id");

  public static final Property<String> event = new Property<String>(TrackEvent.class, "event");

  public static final Property<String> location = new Property<String>(TrackEvent.class, "location");

  public static final Property<String> locale = new Property<String>(TrackEvent.class, "locale");

  public static final Property<String> traceId = new Property<String>(TrackEvent.class, "traceId");

  public static final Property<String> terminalType = new Property<String>(TrackEvent.class, "terminalType");

  public static final Property<String> versionCode = new Property<String>(TrackEvent.class, "versionCode");

  /**
   * Order matches the columns of getCompiledStatementQuery and the creation query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,time,device_id,event,location,locale,traceId,terminalType,versionCode};

  public TrackEvent_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TrackEvent> getModelClass() {
    return TrackEvent.class;
  }

  @Override
  public final String getTableName() {
    return "`track_event`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  @SuppressWarnings({"unchecked", "cast"})
  public final Property getProperty(String columnName) {
    // Quoting first lets both id and `id` match the backticked cases below; an unknown name
    // throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`time`": {
        return time;
      }
      case "`device_id`": {
        return device_id;
      }
      case "`event`": {
        return event;
      }
      case "`location`": {
        return location;
      }
      case "`locale`": {
        return locale;
      }
      case "`traceId`": {
        return traceId;
      }
      case "`terminalType`": {
        return terminalType;
      }
      case "`versionCode`": {
        return versionCode;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  @SuppressWarnings("unused")
  public final void bindToContentValues(ContentValues contentValues,
      TrackEvent trackEvent) {
    // Adds id, then the same eight values the insert path uses.
    contentValues.put("`id`", trackEvent.id);
    bindToInsertValues(contentValues, trackEvent);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      TrackEvent trackEvent, int start) {
    // start shifts every position: 0 for the id-less insert query, 1 when bindToStatement has
    // already put id at position 1.
    databaseStatement.bindLong(1 + start, trackEvent.time);
    databaseStatement.bindStringOrNull(2 + start, trackEvent.device_id);
    databaseStatement.bindStringOrNull(3 + start, trackEvent.event);
    databaseStatement.bindStringOrNull(4 + start, trackEvent.location);
    databaseStatement.bindStringOrNull(5 + start, trackEvent.locale);
    databaseStatement.bindStringOrNull(6 + start, trackEvent.traceId);
    if (trackEvent.terminalType != null) {
      databaseStatement.bindString(7 + start, trackEvent.terminalType);
    } else {
      // Null is stored as "1", the same substitution used in bindToUpdateStatement,
      // bindToInsertValues and loadFromCursor.
      databaseStatement.bindString(7 + start,"1");
    }
    databaseStatement.bindStringOrNull(8 + start, trackEvent.versionCode);
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement,
      TrackEvent trackEvent) {
    // Together these fill positions 1 to 9 in the column order of getCompiledStatementQuery.
    databaseStatement.bindLong(1, trackEvent.id);
    bindToInsertStatement(databaseStatement, trackEvent, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      TrackEvent trackEvent) {
    // Positions 1 to 9 are the SET list of getUpdateStatementQuery and position 10 is its WHERE
    // id, so id is bound twice.
    databaseStatement.bindLong(1, trackEvent.id);
    databaseStatement.bindLong(2, trackEvent.time);
    databaseStatement.bindStringOrNull(3, trackEvent.device_id);
    databaseStatement.bindStringOrNull(4, trackEvent.event);
    databaseStatement.bindStringOrNull(5, trackEvent.location);
    databaseStatement.bindStringOrNull(6, trackEvent.locale);
    databaseStatement.bindStringOrNull(7, trackEvent.traceId);
    if (trackEvent.terminalType != null) {
      databaseStatement.bindString(8, trackEvent.terminalType);
    } else {
      databaseStatement.bindString(8,"1");
    }
    databaseStatement.bindStringOrNull(9, trackEvent.versionCode);
    databaseStatement.bindLong(10, trackEvent.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      TrackEvent trackEvent) {
    // Only the key is bound, matching the single placeholder of getDeleteStatementQuery.
    databaseStatement.bindLong(1, trackEvent.id);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void bindToInsertValues(ContentValues values, TrackEvent trackEvent) {
    values.put("`time`", trackEvent.time);
    values.put("`device_id`", trackEvent.device_id);
    values.put("`event`", trackEvent.event);
    values.put("`location`", trackEvent.location);
    values.put("`locale`", trackEvent.locale);
    values.put("`traceId`", trackEvent.traceId);
    if (trackEvent.terminalType != null) {
      values.put("`terminalType`", trackEvent.terminalType);
    } else {
      values.put("`terminalType`","1");
    }
    values.put("`versionCode`", trackEvent.versionCode);
  }

  @Override
  public final void updateAutoIncrement(TrackEvent trackEvent, Number number) {
    // Called after an insert so the model carries the row id that SQLite assigned.
    trackEvent.id = number.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(TrackEvent trackEvent) {
    return trackEvent.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Bare column name, unlike the backticked names used in the SQL strings.
    return "id";
  }

  @Override
  @SuppressWarnings("unchecked")
  public final void loadFromCursor(FlowCursor cursor, TrackEvent trackEvent) {
    trackEvent.id = cursor.getLongOrDefault("id");
    trackEvent.time = cursor.getLongOrDefault("time");
    trackEvent.device_id = cursor.getStringOrDefault("device_id");
    trackEvent.event = cursor.getStringOrDefault("event");
    trackEvent.location = cursor.getStringOrDefault("location");
    trackEvent.locale = cursor.getStringOrDefault("locale");
    trackEvent.traceId = cursor.getStringOrDefault("traceId");
    // Only terminalType is given an explicit fallback, "1", for a null column.
    trackEvent.terminalType = cursor.getStringOrDefault("terminalType","1");
    trackEvent.versionCode = cursor.getStringOrDefault("versionCode");
    // Loads the child values per row, so a query returning 50 events runs 50 further TrackValue
    // queries.
    trackEvent.getTrackValues();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final boolean exists(TrackEvent trackEvent, DatabaseWrapper databaseWrapper) {
    // An id of 0 or less counts as unsaved and skips the query.
    return trackEvent.id > 0 && SQLite.selectCountOf()
    .from(TrackEvent.class).where(getPrimaryConditionClause(trackEvent)).hasData(databaseWrapper);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final OperatorGroup getPrimaryConditionClause(TrackEvent trackEvent) {
    OperatorGroup clause = OperatorGroup.clause();
    // exists uses this clause, matching rows by id alone.
    clause.and(id.eq(trackEvent.id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so AUTOINCREMENT picks it; the eight placeholders match bindToInsertStatement
    // with start 0.
    return "INSERT INTO `track_event`(`time`,`device_id`,`event`,`location`,`locale`,`traceId`,`terminalType`,`versionCode`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `track_event`(`id`,`time`,`device_id`,`event`,`location`,`locale`,`traceId`,`terminalType`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT on id means SQLite does not hand out the ids of deleted rows again.
    return "CREATE TABLE IF NOT EXISTS `track_event`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `time` INTEGER, `device_id` TEXT, `event` TEXT, `location` TEXT, `locale` TEXT, `traceId` TEXT, `terminalType` TEXT, `versionCode` TEXT)";
  }

  @Override
  @SuppressWarnings("unchecked")
  public final TrackEvent newInstance() {
    return new TrackEvent();
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `track_event` SET `id`=?,`time`=?,`device_id`=?,`event`=?,`location`=?,`locale`=?,`traceId`=?,`terminalType`=?,`versionCode`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `track_event` WHERE `id`=?";
  }

  @Override
  public final ModelSaver<TrackEvent> createSingleModelSaver() {
    // Pairs with the id-less insert query so the generated key is written back to the model.
    return new AutoIncrementModelSaver<TrackEvent>();
  }

  @Override
  public final boolean delete(TrackEvent model) {
    // The event row is deleted first, then its values; getTrackValues may query the values by id
    // here if the list is null or empty. Clearing trackValues afterwards makes a later call reload
    // from the table.
    boolean successful = super.delete(model);
    if (model.getTrackValues() != null) {
    FlowManager.getModelAdapter(TrackValue.class).deleteAll(model.getTrackValues());
    }
    model.trackValues = null;
    return successful;
  }

  @Override
  public final boolean delete(TrackEvent model, DatabaseWrapper wrapper) {
    // Same order as delete(model), but both statements run on the given wrapper.
    boolean successful = super.delete(model, wrapper);
    if (model.getTrackValues() != null) {
    FlowManager.getModelAdapter(TrackValue.class).deleteAll(model.getTrackValues(),wrapper);
    }
    model.trackValues = null;
    return successful;
  }

  @Override
  public final boolean update(TrackEvent model) {
    // The parent is updated first, then the values returned by getTrackValues.
    boolean successful = super.update(model);
    if (model.getTrackValues() != null) {
    FlowManager.getModelAdapter(TrackValue.class).updateAll(model.getTrackValues());
    }
    return successful;
  }

  @Override
  public final boolean update(TrackEvent model, DatabaseWrapper wrapper) {
    boolean successful = super.update(model, wrapper);
    if (model.getTrackValues() != null) {
    FlowManager.getModelAdapter(TrackValue.class).updateAll(model.getTrackValues(),wrapper);
    }
    return successful;
  }

  @Override
  public final boolean save(TrackEvent model) {
    // Saving the parent first assigns id for a new event before its values are saved; when
    // trackValues is null or empty, getTrackValues looks them up by that id instead.
    boolean successful = super.save(model);
    if (model.getTrackValues() != null) {
    FlowManager.getModelAdapter(TrackValue.class).saveAll(model.getTrackValues());
    }
    return successful;
  }

  @Override
  public final boolean save(TrackEvent model, DatabaseWrapper wrapper) {
    boolean successful = super.save(model, wrapper);
    // Keeps parent and values on the same wrapper, so a surrounding transaction covers both.
    if (model.getTrackValues() != null) {
    FlowManager.getModelAdapter(TrackValue.class).saveAll(model.getTrackValues(),wrapper);
    }
    return successful;
  }

  @Override
  public final long insert(TrackEvent model) {
    // Returns the parent's insert result, not anything from the value rows.
    long id = super.insert(model);
    if (model.getTrackValues() != null) {
    FlowManager.getModelAdapter(TrackValue.class).insertAll(model.getTrackValues());
    }
    return id;
  }

  @Override
  public final long insert(TrackEvent model, DatabaseWrapper wrapper) {
    long id = super.insert(model, wrapper);
    if (model.getTrackValues() != null) {
    FlowManager.getModelAdapter(TrackValue.class).insertAll(model.getTrackValues(),wrapper);
    }
    return id;
  }
}
