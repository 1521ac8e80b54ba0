package com.raizlabs.android.dbflow.sql.language;

/** Stand-in for DBFlow's OrderBy: one ORDER BY term. */
public class OrderBy {
    private final String term;
    private boolean ascending;

    public OrderBy(String term, boolean ascending) {
        this.term = term;
        this.ascending = ascending;
    }

    /**
     * Here " ASC" is appended, while DBFlow writes fromString text unchanged.
     */
    public static OrderBy fromString(String term) {
        return new OrderBy(term, true);
    }

    public OrderBy ascending() {
        ascending = true;
        return this;
    }

    @Override
    public String toString() {
        return term + (ascending ? " ASC" : " DESC");
    }
}
