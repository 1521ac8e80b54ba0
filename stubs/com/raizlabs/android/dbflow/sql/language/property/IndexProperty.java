/*
 * Unlike DBFlow's IndexProperty, this stub has no drop method and no createIfNotExists taking a
 * DatabaseWrapper; it only creates the index.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** Stand-in for DBFlow's IndexProperty: an index over columns of a table, created on demand. */
public class IndexProperty<T> {
    private final String indexName;
    private final boolean unique;
    private final Class<T> table;
    private final IProperty[] properties;

    public IndexProperty(String indexName, boolean unique, Class<T> table, IProperty... properties) {
        this.indexName = indexName;
        this.unique = unique;
        this.table = table;
        this.properties = properties;
    }

    public void createIfNotExists() {
        FlowManager.getModelAdapter(table).getWritableDatabase().execSQL("CREATE " + (unique ? "UNIQUE " : "") + "INDEX IF NOT EXISTS "
                + QueryBuilder.quoteIfNeeded(indexName) + " ON " + FlowManager.getTableName(table) + "(" + TextUtils.join(",", properties) + ")");
    }

    public String getIndexName() {
        return indexName;
    }
}
