/*
 * DBFlow model adapter that turns TablePlayList objects into rows of play_list and back. The two
 * dates are stored as INTEGER through one SqlDateConverter, which the constructor takes from the
 * database holder. The static addTime and topTime properties reach that same converter by looking
 * up the registered adapter. Insert and update bind the columns in the order serialNo, addTime,
 * topTime, and serialNo alone picks the row for exists, update and delete. The musicInfo field is
 * neither read nor written here.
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

/**
 * Adapter for `play_list`: one row per serialNo, which is the primary key, with the time it was
 * added and the time it was pinned.
 */
public final class TablePlayList_Table extends ModelAdapter<TablePlayList> {
  public static final Property<String> serialNo = new Property<String>(TablePlayList.class, "serialNo");

  public static final TypeConvertedProperty<Long, Date> addTime = new TypeConvertedProperty<Long, Date>(TablePlayList.class, "addTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // The static properties exist before any adapter instance, so the converter is fetched
          // when needed from the adapter FlowManager holds for modelClass. The cast holds only
          // when that class is TablePlayList.
          TablePlayList_Table adapter = (TablePlayList_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.sqlDateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> topTime = new TypeConvertedProperty<Long, Date>(TablePlayList.class, "topTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // This is the same lookup as for addTime, so both date columns share one converter
          // instance.
          TablePlayList_Table adapter = (TablePlayList_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.sqlDateConverter;
        }
      });

  /**
   * Kept in the same order as the INSERT column list and the bind positions below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{serialNo,addTime,topTime};

  /**
   * Non-unique index on topTime then addTime, the order of the play queue.
   */
  public static final IndexProperty<TablePlayList> index_index_play_sort = new IndexProperty<TablePlayList>("index_play_sort", false, TablePlayList.class, topTime, addTime);

  private final SqlDateConverter sqlDateConverter;

  public TablePlayList_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder's converter for java.sql.Date is cast to SqlDateConverter. If a converter of
    // another type were registered for Date, this constructor would throw ClassCastException.
    sqlDateConverter = (SqlDateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<TablePlayList> getModelClass() {
    return TablePlayList.class;
  }

  @Override
  public final String getTableName() {
    return "`play_list`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, TablePlayList model,
      int start) {
    // start shifts every position so these values can follow others in a longer statement. With
    // start 0 they fill the three ?s of the INSERT in column order.
    sqLiteStatement.bindStringOrNull(1 + start, model.serialNo);
    // A null Date binds SQL NULL without calling the converter. Otherwise the converter yields the
    // Date's millisecond value, so a Date at 5000 ms is bound as 5000.
    sqLiteStatement.bindNumberOrNull(2 + start, model.addTime != null ? sqlDateConverter.getDBValue(model.addTime) : null);
    sqLiteStatement.bindNumberOrNull(3 + start, model.topTime != null ? sqlDateConverter.getDBValue(model.topTime) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, TablePlayList model) {
    values.put("`serialNo`", model.serialNo);
    values.put("`addTime`", model.addTime != null ? sqlDateConverter.getDBValue(model.addTime) : null);
    values.put("`topTime`", model.topTime != null ? sqlDateConverter.getDBValue(model.topTime) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, TablePlayList model) {
    sqLiteStatement.bindStringOrNull(1, model.serialNo);
    sqLiteStatement.bindNumberOrNull(2, model.addTime != null ? sqlDateConverter.getDBValue(model.addTime) : null);
    sqLiteStatement.bindNumberOrNull(3, model.topTime != null ? sqlDateConverter.getDBValue(model.topTime) : null);
    // Position 4 is the WHERE key and gets the same serialNo as the SET. So this update rewrites a
    // row in place and never moves it to another key.
    sqLiteStatement.bindStringOrNull(4, model.serialNo);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, TablePlayList model) {
    sqLiteStatement.bindStringOrNull(1, model.serialNo);
  }

  @Override
  public final boolean exists(TablePlayList model, DatabaseWrapper wrapper) {
    // True when a row with this model's serialNo is already stored, using the clause built below.
    return SQLite.selectCountOf()
    .from(TablePlayList.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(TablePlayList model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(serialNo.eq(model.serialNo));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes creation harmless on an existing table. The primary key lets each
    // non-null serialNo appear at most once, so one song has one queue row.
    return "CREATE TABLE IF NOT EXISTS `play_list`(`serialNo` TEXT, `addTime` INTEGER, `topTime` INTEGER, PRIMARY KEY(`serialNo`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `play_list`(`serialNo`,`addTime`,`topTime`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `play_list` SET `serialNo`=?,`addTime`=?,`topTime`=? WHERE `serialNo`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, TablePlayList model) {
    // getStringOrDefault yields null when the column is absent or NULL.
    model.serialNo = cursor.getStringOrDefault("serialNo");
    int index_addTime = cursor.getColumnIndex("addTime");
    // A missing column (index -1) and a NULL value both go through getModelValue(null), which
    // gives null. So a row stored without topTime reads back with topTime null.
    if (index_addTime != -1 && !cursor.isNull(index_addTime)) {
      model.addTime = sqlDateConverter.getModelValue(cursor.getLong(index_addTime));
    } else {
      model.addTime = sqlDateConverter.getModelValue(null);
    }
    int index_topTime = cursor.getColumnIndex("topTime");
    if (index_topTime != -1 && !cursor.isNull(index_topTime)) {
      model.topTime = sqlDateConverter.getModelValue(cursor.getLong(index_topTime));
    } else {
      model.topTime = sqlDateConverter.getModelValue(null);
    }
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `play_list` WHERE `serialNo`=?";
  }

  @Override
  public final TablePlayList newInstance() {
    return new TablePlayList();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks to a bare name, so serialNo and `serialNo` reach the same case.
    // Any other name falls to the default and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`serialNo`": {
        return serialNo;
      }
      case "`addTime`": {
        return addTime;
      }
      case "`topTime`": {
        return topTime;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
