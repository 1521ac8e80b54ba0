package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;

/** Stand-in for DBFlow's Delete: DELETE of a table's rows. */
public class Delete implements Query {
    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    @Override
    public String getQuery() {
        return "DELETE ";
    }

    /**
     * Unlike DBFlow's version, takes no conditions and so deletes every row.
     */
    public static void table(Class<?> table) {
        new Delete().from(table).execute();
    }

    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) {
            table(table);
        }
    }
}
