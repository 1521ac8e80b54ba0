package com.raizlabs.android.dbflow.sql.language;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/** Stand-in for DBFlow's Method: the SQL function COUNT over columns, or over all rows when none is given. */
public class Method extends Property<Object> {
    private Method(String sql) {
        super(null, sql);
    }

    public static Method count(IProperty... properties) {
        return new Method("COUNT(" + (properties.length == 0 ? "*" : TextUtils.join(",", properties)) + ")");
    }

    @Override
    public String toString() {
        return name;
    }
}
