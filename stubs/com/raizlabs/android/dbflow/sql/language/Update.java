package com.raizlabs.android.dbflow.sql.language;

/** Stand-in for DBFlow's Update: only the type is used, to tell an UPDATE query apart. */
public class Update {
}
