package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/** Stand-in for DBFlow's TypeConvertedProperty: a column whose model type goes through a TypeConverter. */
public class TypeConvertedProperty<DataClass, ModelClass> extends Property<ModelClass> {
    public TypeConvertedProperty(Class<?> table, String name, boolean convertToDB, TypeConverterGetter getter) {
        super(table, name);
    }

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }
}
