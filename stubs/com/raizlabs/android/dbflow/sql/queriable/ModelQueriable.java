package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.Query;

/** Stand-in for DBFlow's ModelQueriable: a query that returns rows of T. */
public interface ModelQueriable<T> extends Query {
}
