package com.raizlabs.android.dbflow.sql.language.property;

/** Stand-in for DBFlow's IProperty: a column or expression of a query; its toString is its SQL. */
public interface IProperty<P> {
}
