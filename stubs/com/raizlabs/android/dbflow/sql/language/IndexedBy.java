package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;

/** Stand-in for DBFlow's IndexedBy: makes the From's table be read through the given index. */
public class IndexedBy<T> extends Where<T> {
    public IndexedBy(IndexProperty<T> indexProperty, From<T> from) {
        super(from);
        from.index = indexProperty;
    }
}
