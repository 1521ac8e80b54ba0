/*
 * DBFlow model adapter that maps TableCacheMusicIds to the music_ids table, whose single TEXT
 * column ids is also its primary key. It supplies the SQL text for create, insert, update and
 * delete, binds the model's ids value into those statements and reads it back from cursors. The
 * static ids Property is the handle used to build queries on this column.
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

public final class TableCacheMusicIds_Table extends ModelAdapter<TableCacheMusicIds> {
    public static final Property<String> ids = new Property<>(TableCacheMusicIds.class, "ids");
    /**
     * Every column in declaration order; here only ids.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {ids};

    public TableCacheMusicIds_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Accepts the name quoted or unquoted. The hashCode comparison is only a pre-check before
     * equals, and any other name leaves c at its 65535 start value and throws.
     */
    public final Property getProperty(String str) {
        String quoteIfNeeded = QueryBuilder.quoteIfNeeded(str);
        char c = 65535;
        if (quoteIfNeeded.hashCode() == 91885832 && quoteIfNeeded.equals("`ids`")) {
            c = 0;
        }
        if (c == 0) {
            return ids;
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final void bindToInsertStatement(DatabaseStatement databaseStatement, TableCacheMusicIds tableCacheMusicIds, int i) {
        // Statement indexes are 1-based, so the column goes at offset i + 1.
        databaseStatement.bindStringOrNull(i + 1, tableCacheMusicIds.ids);
    }

    public final void bindToInsertValues(ContentValues contentValues, TableCacheMusicIds tableCacheMusicIds) {
        contentValues.put("`ids`", tableCacheMusicIds.ids);
    }

    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, TableCacheMusicIds tableCacheMusicIds) {
        // The first value fills SET and the second the WHERE key, so an update matches on the
        // model's current ids and writes that same value.
        databaseStatement.bindStringOrNull(1, tableCacheMusicIds.ids);
        databaseStatement.bindStringOrNull(2, tableCacheMusicIds.ids);
    }

    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, TableCacheMusicIds tableCacheMusicIds) {
        databaseStatement.bindStringOrNull(1, tableCacheMusicIds.ids);
    }

    public final boolean exists(TableCacheMusicIds tableCacheMusicIds, DatabaseWrapper databaseWrapper) {
        // True when a row with this primary key exists.
        return SQLite.selectCountOf(new IProperty[0]).from(TableCacheMusicIds.class).where(getPrimaryConditionClause(tableCacheMusicIds)).hasData(databaseWrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(TableCacheMusicIds tableCacheMusicIds) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ids.eq(tableCacheMusicIds.ids));
        return clause;
    }

    public final String getCreationQuery() {
        // With ids as the primary key, the plain INSERT below fails on a duplicate value.
        return "CREATE TABLE IF NOT EXISTS `music_ids`(`ids` TEXT, PRIMARY KEY(`ids`))";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `music_ids`(`ids`) VALUES (?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `music_ids` SET `ids`=? WHERE `ids`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `music_ids` WHERE `ids`=?";
    }

    public final TableCacheMusicIds newInstance() {
        return new TableCacheMusicIds();
    }

    public final String getTableName() {
        return "`music_ids`";
    }

    public final Class<TableCacheMusicIds> getModelClass() {
        return TableCacheMusicIds.class;
    }

    public final void loadFromCursor(FlowCursor flowCursor, TableCacheMusicIds tableCacheMusicIds) {
        // Reads the ids column by name back into the model's field.
        tableCacheMusicIds.ids = flowCursor.getStringOrDefault("ids");
    }
}
