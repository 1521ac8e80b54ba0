package com.raizlabs.android.dbflow.sql;

/** Stand-in for DBFlow's Query: anything that renders a piece of SQL. */
public interface Query {
    String getQuery();
}
