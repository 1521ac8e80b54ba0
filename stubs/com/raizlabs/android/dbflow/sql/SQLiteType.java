package com.raizlabs.android.dbflow.sql;

/** Stand-in for DBFlow's SQLiteType: the column types that migrations add. */
public enum SQLiteType {
    INTEGER, TEXT
}
