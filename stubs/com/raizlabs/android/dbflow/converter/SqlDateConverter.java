package com.raizlabs.android.dbflow.converter;

import java.sql.Date;

/** Stand-in for DBFlow's SqlDateConverter: stores a java.sql.Date as its epoch milliseconds. */
public class SqlDateConverter extends TypeConverter<Long, Date> {
    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
