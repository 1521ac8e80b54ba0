package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/** Stand-in for DBFlow's NameAlias: a table name with an optional alias. */
public class NameAlias {
    private final String name;
    private final String alias;

    private NameAlias(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public Builder newBuilder() {
        return new Builder(name).as(alias);
    }

    @Override
    public String toString() {
        return QueryBuilder.quoteIfNeeded(name) + (alias == null ? "" : " AS " + QueryBuilder.quoteIfNeeded(alias));
    }

    public static class Builder {
        private final String name;
        private String alias;

        public Builder(String name) {
            this.name = name;
        }

        public Builder as(String alias) {
            this.alias = alias;
            return this;
        }

        public NameAlias build() {
            return new NameAlias(name, alias);
        }
    }
}
