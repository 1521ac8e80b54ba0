/*
 * Maps TrackValue objects to the `track_value` table through DBFlow's ModelAdapter. It binds model
 * fields into insert, update and delete statements and into ContentValues, reads them back from a
 * cursor, and supplies the SQL text and column properties. The `id` column is auto-incremented,
 * and the AutoIncrementModelSaver stores a newly assigned id back on the model through
 * updateAutoIncrement. The trackEvent reference is stored only as its id in `trackEvent_id`, and
 * loading rebuilds a TrackEvent that carries just that id.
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

public final class TrackValue_Table extends ModelAdapter<TrackValue> {

  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<>(TrackValue.class, "id");

  public static final Property<String> key = new Property<>(TrackValue.class, "key");

  public static final Property<String> value = new Property<>(TrackValue.class, "value");

  public static final Property<Long> trackEvent_id = new Property<>(TrackValue.class, "trackEvent_id");

  /**
   * The order id, key, value, trackEvent_id matches the column order of the full insert and update
   * statements below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,key,value,trackEvent_id};

  @Override
  public final boolean exists(TrackValue model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or below skips the count query and is reported as not existing, so
    // unsaved models are always treated as new rows.
    return model.id > 0L && SQLite.selectCountOf().from(TrackValue.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TrackValue model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }


  public TrackValue_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TrackValue> getModelClass() {
    return TrackValue.class;
  }

  @Override
  public final String getTableName() {
    return "`track_value`";
  }

  @Override
  public final Number getAutoIncrementingId(TrackValue model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void updateAutoIncrement(TrackValue model, Number id) {
    model.id = id.longValue();
  }

  /**
   * Other method entry for when saving a ModelAdapter.
   */
  @Override
  public final ModelSaver<TrackValue> createSingleModelSaver() {
      return new AutoIncrementModelSaver<TrackValue>();
  }

  @Override
  public final TrackValue newInstance() {
    return new TrackValue();
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, TrackValue model) {
    statement.bindLong(1, model.id);
    // The id takes placeholder 1, so the shared binder is offset by 1 and fills key at 2, value at
    // 3 and trackEvent_id at 4, which matches the four placeholders of getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TrackValue model,
                                    int start) {
    // Indices run from start+1 to start+3. With start 0 they fill the three placeholders of
    // getInsertStatementQuery, which leaves id to AUTOINCREMENT.
    statement.bindStringOrNull(start + 1, model.key);
    statement.bindStringOrNull(start + 2, model.value);
    TrackEvent trackEvent = model.trackEvent;
    // A value with no event is stored with a NULL trackEvent_id instead of failing.
    if (trackEvent != null) {
      statement.bindLong(start + 3, trackEvent.id);
    } else {
      statement.bindNull(start + 3);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, TrackValue model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TrackValue model) {
    values.put("`key`", model.key);
    values.put("`value`", model.value);
    TrackEvent trackEvent = model.trackEvent;
    if (trackEvent != null) {
      values.put("`trackEvent_id`", trackEvent.id);
    } else {
      values.putNull("`trackEvent_id`");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, TrackValue model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, TrackValue model) {
    // Placeholders 1 to 4 are the SET list, and id is rewritten with its own value. Placeholder 5
    // is the WHERE id, so the id is bound twice.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.key);
    statement.bindStringOrNull(3, model.value);
    TrackEvent trackEvent = model.trackEvent;
    if (trackEvent != null) {
      statement.bindLong(4, trackEvent.id);
    } else {
      statement.bindNull(4);
    }
    statement.bindLong(5, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TrackValue model) {
    // Missing or null columns fall back to default values instead of throwing.
    model.id = cursor.getLongOrDefault("id");
    model.key = cursor.getStringOrDefault("key");
    model.value = cursor.getStringOrDefault("value");
    // The index lookup means a query that does not select trackEvent_id leaves trackEvent null
    // instead of raising an error.
    int index_trackEvent = cursor.getColumnIndex("trackEvent_id");
    if (index_trackEvent != -1 && !cursor.isNull(index_trackEvent)) {
      // Only the id is filled in. The other TrackEvent fields keep their defaults unless they are
      // loaded separately.
      model.trackEvent = new TrackEvent();
      model.trackEvent.id = cursor.getLong(index_trackEvent);
    } else {
      model.trackEvent = null;
    }
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table name is taken from FlowManager each time this is called. NO ACTION on
    // both update and delete means rows here are not changed or removed along with their event.
    return "CREATE TABLE IF NOT EXISTS `track_value`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `value` TEXT, `trackEvent_id` INTEGER, FOREIGN KEY(`trackEvent_id`) REFERENCES " + FlowManager.getTableName(TrackEvent.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `track_value`(`key`,`value`,`trackEvent_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `track_value`(`id`,`key`,`value`,`trackEvent_id`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `track_value` SET `id`=?,`key`=?,`value`=?,`trackEvent_id`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `track_value` WHERE `id`=?";
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted first, so "key" and "`key`" both match. Any other name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": return id;
      case "`key`": return key;
      case "`value`": return value;
      case "`trackEvent_id`": return trackEvent_id;
      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
