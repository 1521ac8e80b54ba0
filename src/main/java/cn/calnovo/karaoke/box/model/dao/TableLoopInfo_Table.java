/*
 * DBFlow model adapter that ties TableLoopInfo to the loop_info table, which holds one TEXT
 * column, serialNo, serving as its primary key. It returns the SQL for create, insert, update and
 * delete, binds serialNo into those statements in the order their placeholders appear and fills
 * the model from cursors. The static serialNo Property lets queries refer to the column.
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

public final class TableLoopInfo_Table extends ModelAdapter<TableLoopInfo> {
    public static final Property<String> serialNo = new Property<>(TableLoopInfo.class, "serialNo");
    /**
     * Lists every column; only serialNo here.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {serialNo};

    public TableLoopInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Quotes the name if needed, then matches it against `serialNo`. The hashCode test only
     * precedes the equals check, and any other name leaves c at 65535 and throws.
     */
    public final Property getProperty(String str) {
        String quoteIfNeeded = QueryBuilder.quoteIfNeeded(str);
        char c = 65535;
        if (quoteIfNeeded.hashCode() == 2036034507 && quoteIfNeeded.equals("`serialNo`")) {
            c = 0;
        }
        if (c == 0) {
            return serialNo;
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final void bindToInsertStatement(DatabaseStatement databaseStatement, TableLoopInfo tableLoopInfo, int i) {
        // i is the offset of this model's columns in the statement, and placeholders are 1-based.
        databaseStatement.bindStringOrNull(i + 1, tableLoopInfo.serialNo);
    }

    public final void bindToInsertValues(ContentValues contentValues, TableLoopInfo tableLoopInfo) {
        contentValues.put("`serialNo`", tableLoopInfo.serialNo);
    }

    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, TableLoopInfo tableLoopInfo) {
        // Binds the same serialNo to SET and to WHERE, so the update targets the row keyed by it
        // and leaves the key unchanged.
        databaseStatement.bindStringOrNull(1, tableLoopInfo.serialNo);
        databaseStatement.bindStringOrNull(2, tableLoopInfo.serialNo);
    }

    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, TableLoopInfo tableLoopInfo) {
        databaseStatement.bindStringOrNull(1, tableLoopInfo.serialNo);
    }

    public final boolean exists(TableLoopInfo tableLoopInfo, DatabaseWrapper databaseWrapper) {
        // Counts the rows matching the primary key clause and reports whether any exist.
        return SQLite.selectCountOf(new IProperty[0]).from(TableLoopInfo.class).where(getPrimaryConditionClause(tableLoopInfo)).hasData(databaseWrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(TableLoopInfo tableLoopInfo) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(serialNo.eq(tableLoopInfo.serialNo));
        return clause;
    }

    public final String getCreationQuery() {
        // serialNo is the primary key, so the plain INSERT fails when that value is already
        // stored.
        return "CREATE TABLE IF NOT EXISTS `loop_info`(`serialNo` TEXT, PRIMARY KEY(`serialNo`))";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `loop_info`(`serialNo`) VALUES (?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `loop_info` SET `serialNo`=? WHERE `serialNo`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `loop_info` WHERE `serialNo`=?";
    }

    public final TableLoopInfo newInstance() {
        return new TableLoopInfo();
    }

    public final String getTableName() {
        return "`loop_info`";
    }

    public final Class<TableLoopInfo> getModelClass() {
        return TableLoopInfo.class;
    }

    public final void loadFromCursor(FlowCursor flowCursor, TableLoopInfo tableLoopInfo) {
        // Copies the serialNo column, looked up by name, into the model.
        tableLoopInfo.serialNo = flowCursor.getStringOrDefault("serialNo");
    }
}
