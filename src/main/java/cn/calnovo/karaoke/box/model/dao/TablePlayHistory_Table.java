/*
 * Maps TablePlayHistory objects to rows of the SQLite table play_history for DBFlow. serialNo is
 * the TEXT primary key, and updateTime is a java.sql.Date held as an INTEGER via the holder's
 * SqlDateConverter. Binders fill the placeholders of the insert, update and delete SQL in column
 * order, and loadFromCursor does the reverse. The updateTime property resolves its converter
 * through the adapter instance registered with FlowManager, so that instance must exist before the
 * property converts values.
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

public final class TablePlayHistory_Table extends ModelAdapter<TablePlayHistory> {
  /**
   * Primary-key column that picks the row for update, delete and exists.
   */
  public static final Property<String> serialNo = new Property<String>(TablePlayHistory.class, "serialNo");

  /**
   * The model side is Date and the database side is Long. The converter is fetched through the
   * registered adapter whenever the property asks for it.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(TablePlayHistory.class, "updateTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // Relies on FlowManager holding this class as the adapter for TablePlayHistory; any
          // other adapter type would fail the cast.
          TablePlayHistory_Table adapter = (TablePlayHistory_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.sqlDateConverter;
        }
      });

  /**
   * Order mirrors the columns of the creation and insert queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{serialNo,updateTime};

  /**
   * Non-unique index index_history_sort on updateTime.
   */
  public static final IndexProperty<TablePlayHistory> index_index_history_sort = new IndexProperty<TablePlayHistory>("index_history_sort", false, TablePlayHistory.class, updateTime);

  private final SqlDateConverter sqlDateConverter;

  public TablePlayHistory_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Casting assumes the holder maps java.sql.Date to a SqlDateConverter, otherwise construction
    // throws.
    sqlDateConverter = (SqlDateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<TablePlayHistory> getModelClass() {
    return TablePlayHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`play_history`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, TablePlayHistory model,
      int start) {
    // The start offset shifts both placeholders, e.g. start 0 puts serialNo at 1 and updateTime at
    // 2.
    sqLiteStatement.bindStringOrNull(1 + start, model.serialNo);
    // A null updateTime becomes SQL NULL and skips the converter.
    sqLiteStatement.bindNumberOrNull(2 + start, model.updateTime != null ? sqlDateConverter.getDBValue(model.updateTime) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TablePlayHistory model) {
    values.put("`serialNo`", model.serialNo);
    values.put("`updateTime`", model.updateTime != null ? sqlDateConverter.getDBValue(model.updateTime) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      TablePlayHistory model) {
    sqLiteStatement.bindStringOrNull(1, model.serialNo);
    sqLiteStatement.bindNumberOrNull(2, model.updateTime != null ? sqlDateConverter.getDBValue(model.updateTime) : null);
    // Fills the WHERE serialNo=? placeholder with the same key set in position 1, so an update
    // never changes which serialNo the row has.
    sqLiteStatement.bindStringOrNull(3, model.serialNo);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
      TablePlayHistory model) {
    sqLiteStatement.bindStringOrNull(1, model.serialNo);
  }

  @Override
  public final boolean exists(TablePlayHistory model, DatabaseWrapper wrapper) {
    // Existence is a count over the primary-key clause, so it reports whether this serialNo
    // already has a row.
    return SQLite.selectCountOf()
    .from(TablePlayHistory.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TablePlayHistory model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(serialNo.eq(model.serialNo));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Safe to repeat on an existing database because of IF NOT EXISTS.
    return "CREATE TABLE IF NOT EXISTS `play_history`(`serialNo` TEXT, `updateTime` INTEGER, PRIMARY KEY(`serialNo`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `play_history`(`serialNo`,`updateTime`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `play_history` SET `serialNo`=?,`updateTime`=? WHERE `serialNo`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TablePlayHistory model) {
    model.serialNo = cursor.getStringOrDefault("serialNo");
    int index_updateTime = cursor.getColumnIndex("updateTime");
    // A column index of -1 means the query did not select updateTime. A missing column and a NULL
    // value are handled alike.
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.updateTime = sqlDateConverter.getModelValue(cursor.getLong(index_updateTime));
    } else {
      // The converter is asked for its model value for null instead of the field being set
      // directly.
      model.updateTime = sqlDateConverter.getModelValue(null);
    }
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `play_history` WHERE `serialNo`=?";
  }

  @Override
  public final TablePlayHistory newInstance() {
    return new TablePlayHistory();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Normalises the name to its backticked form, so both spellings reach the same case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`serialNo`": {
        return serialNo;
      }
      case "`updateTime`": {
        return updateTime;
      }
      default:
        // Names outside this table's two columns throw instead of returning a property.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
