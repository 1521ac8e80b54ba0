/*
 * DBFlow model adapter between TablePreference objects and the preference table, which has two
 * TEXT columns. Every binder writes key before value, matching ALL_COLUMN_PROPERTIES and the
 * INSERT and UPDATE texts. Key alone selects the row for exists, update and delete.
 */
package cn.calnovo.karaoke.box.model.dao;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Adapter for `preference`: one value per key, which is the primary key.
 */
public final class TablePreference_Table extends ModelAdapter<TablePreference> {
  public static final Property<String> key = new Property<String>(TablePreference.class, "key");

  public static final Property<String> value = new Property<String>(TablePreference.class, "value");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{key,value};

  public TablePreference_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<TablePreference> getModelClass() {
    return TablePreference.class;
  }

  @Override
  public final String getTableName() {
    return "`preference`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, TablePreference model,
      int start) {
    // start offsets the positions so the pair can follow other values. With start 0, key and value
    // fill the two ?s of the INSERT.
    sqLiteStatement.bindStringOrNull(1 + start, model.key);
    sqLiteStatement.bindStringOrNull(2 + start, model.value);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TablePreference model) {
    values.put("`key`", model.key);
    values.put("`value`", model.value);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, TablePreference model) {
    sqLiteStatement.bindStringOrNull(1, model.key);
    sqLiteStatement.bindStringOrNull(2, model.value);
    // The third position is the WHERE key and repeats the model's key. So an update changes only
    // value and keeps the row under its key.
    sqLiteStatement.bindStringOrNull(3, model.key);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, TablePreference model) {
    sqLiteStatement.bindStringOrNull(1, model.key);
  }

  @Override
  public final boolean exists(TablePreference model, DatabaseWrapper wrapper) {
    // True when a row with this key is already stored, using the primary key clause below.
    return SQLite.selectCountOf()
    .from(TablePreference.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TablePreference model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(key.eq(model.key));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // The TEXT primary key keeps at most one row per non-null key, so each such key holds one
    // value at a time.
    return "CREATE TABLE IF NOT EXISTS `preference`(`key` TEXT, `value` TEXT, PRIMARY KEY(`key`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `preference`(`key`,`value`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `preference` SET `key`=?,`value`=? WHERE `key`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TablePreference model) {
    // A column that is absent or NULL reads back as null, so a stored null value and a missing row
    // field look alike.
    model.key = cursor.getStringOrDefault("key");
    model.value = cursor.getStringOrDefault("value");
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `preference` WHERE `key`=?";
  }

  @Override
  public final TablePreference newInstance() {
    return new TablePreference();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Bare and backticked names both match after quoteIfNeeded. A name other than key or value
    // throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`key`": {
        return key;
      }
      case "`value`": {
        return value;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
