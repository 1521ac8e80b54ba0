/*
 * Maps TableMusicCollection objects to rows of the SQLite table music_collection for DBFlow.
 * serialNo is the TEXT primary key, and updateTime is a java.sql.Date stored as INTEGER through
 * the SqlDateConverter taken from the database holder. The insert, update and delete binders fill
 * the `?` placeholders of the matching SQL strings, in column order, and loadFromCursor reads a
 * row back into a model. The static properties let queries name columns. updateTime looks up its
 * converter through the adapter registered with FlowManager, so this adapter must be built before
 * that property converts values.
 */
package cn.calnovo.karaoke.box.model.dao;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.SqlDateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.sql.Date;

public final class TableMusicCollection_Table extends ModelAdapter<TableMusicCollection> {
  /**
   * Column for the primary key, used by getPrimaryConditionClause, by the WHERE of the update
   * statement and by delete.
   */
  public static final Property<String> serialNo = new Property<String>(TableMusicCollection.class, "serialNo");

  /**
   * Exposes Long on the database side and Date on the model side, with the converter found on
   * demand by the getter below rather than held statically.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(TableMusicCollection.class, "updateTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // The cast holds only if FlowManager registered this class as the adapter for
          // TableMusicCollection.
          TableMusicCollection_Table adapter = (TableMusicCollection_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.sqlDateConverter;
        }
      });

  /**
   * The order here, serialNo then updateTime, matches the column order of the creation and insert
   * queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{serialNo,updateTime};

  /**
   * Non-unique index named index_collection_sort over updateTime alone.
   */
  public static final IndexProperty<TableMusicCollection> index_index_collection_sort = new IndexProperty<TableMusicCollection>("index_collection_sort", false, TableMusicCollection.class, updateTime);

  private final SqlDateConverter sqlDateConverter;

  public TableMusicCollection_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast throws ClassCastException if the holder's converter for java.sql.Date is not a
    // SqlDateConverter.
    sqlDateConverter = (SqlDateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<TableMusicCollection> getModelClass() {
    return TableMusicCollection.class;
  }

  @Override
  public final String getTableName() {
    return "`music_collection`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      TableMusicCollection model, int start) {
    // Positions shift by start, so with start 0 serialNo binds at 1 and updateTime at 2, matching
    // the insert query's two placeholders.
    sqLiteStatement.bindStringOrNull(1 + start, model.serialNo);
    // A null date is bound as SQL NULL without going through the converter.
    sqLiteStatement.bindNumberOrNull(2 + start, model.updateTime != null ? sqlDateConverter.getDBValue(model.updateTime) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TableMusicCollection model) {
    // Keys carry backticks so they match the quoted column names used in the SQL.
    values.put("`serialNo`", model.serialNo);
    values.put("`updateTime`", model.updateTime != null ? sqlDateConverter.getDBValue(model.updateTime) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      TableMusicCollection model) {
    sqLiteStatement.bindStringOrNull(1, model.serialNo);
    sqLiteStatement.bindNumberOrNull(2, model.updateTime != null ? sqlDateConverter.getDBValue(model.updateTime) : null);
    // The third placeholder is the WHERE key, so the update targets the row whose serialNo equals
    // the model's and rewrites serialNo with that same value.
    sqLiteStatement.bindStringOrNull(3, model.serialNo);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
      TableMusicCollection model) {
    sqLiteStatement.bindStringOrNull(1, model.serialNo);
  }

  @Override
  public final boolean exists(TableMusicCollection model, DatabaseWrapper wrapper) {
    // Counts rows that match the primary key, so the result is true once a row with this serialNo
    // is stored.
    return SQLite.selectCountOf()
    .from(TableMusicCollection.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TableMusicCollection model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(serialNo.eq(model.serialNo));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets the statement run again on an existing database without error.
    return "CREATE TABLE IF NOT EXISTS `music_collection`(`serialNo` TEXT, `updateTime` INTEGER, PRIMARY KEY(`serialNo`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `music_collection`(`serialNo`,`updateTime`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `music_collection` SET `serialNo`=?,`updateTime`=? WHERE `serialNo`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TableMusicCollection model) {
    model.serialNo = cursor.getStringOrDefault("serialNo");
    int index_updateTime = cursor.getColumnIndex("updateTime");
    // A result of -1 means the cursor's projection lacks the column. That case and a NULL value
    // both take the else branch.
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.updateTime = sqlDateConverter.getModelValue(cursor.getLong(index_updateTime));
    } else {
      // Hands null to the converter, so the converter decides what a missing or NULL date becomes
      // on the model.
      model.updateTime = sqlDateConverter.getModelValue(null);
    }
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `music_collection` WHERE `serialNo`=?";
  }

  @Override
  public final TableMusicCollection newInstance() {
    return new TableMusicCollection();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets callers pass serialNo or `serialNo`, and both reach the same case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`serialNo`": {
        return serialNo;
      }
      case "`updateTime`": {
        return updateTime;
      }
      default:
        // Any other column name is rejected, so a name from another table fails here rather than
        // producing a wrong query.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
