package com.raizlabs.android.dbflow.sql;

/** Stand-in for DBFlow's QueryBuilder: appends pieces of SQL and quotes names in backticks. */
public class QueryBuilder implements Query {
    private final StringBuilder query = new StringBuilder();

    public QueryBuilder append(Object piece) {
        query.append(piece);
        return this;
    }

    public QueryBuilder appendSpace() {
        return append(" ");
    }

    @Override
    public String getQuery() {
        return query.toString();
    }

    public static String quoteIfNeeded(String name) {
        return name == null || name.startsWith("`") ? name : "`" + name + "`";
    }
}
