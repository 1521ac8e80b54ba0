package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;

/** Stand-in for DBFlow's Property: a table column and the conditions and orderings built on it. */
public class Property<T> implements IProperty<Property<T>> {
    protected final String name;

    /**
     * The table argument is ignored here, while DBFlow keeps it on the property.
     */
    public Property(Class<?> table, String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return QueryBuilder.quoteIfNeeded(name);
    }

    /**
     * Non-null values are bound as ? parameters here, while DBFlow writes them escaped into the
     * SQL.
     */
    private SQLOperator operator(final String operation, final Object value) {
        final String column = toString();
        return (query, args) -> {
            query.append(column).append(operation);
            if (value == null) {
                query.append("NULL");
            } else {
                query.append('?');
                args.add(String.valueOf(value));
            }
        };
    }

    public SQLOperator eq(T value) {
        return operator("=", value);
    }

    public SQLOperator is(T value) {
        return operator("=", value);
    }

    public SQLOperator is(IProperty property) {
        return (query, args) -> query.append(this).append('=').append(property);
    }

    public SQLOperator isNot(T value) {
        return operator("!=", value);
    }

    public SQLOperator isNull() {
        return (query, args) -> query.append(this).append(" IS NULL");
    }

    public SQLOperator like(String value) {
        return operator(" LIKE ", value);
    }

    public SQLOperator lessThan(T value) {
        return operator("<", value);
    }

    public SQLOperator greaterThanOrEq(T value) {
        return operator(">=", value);
    }

    public OrderBy asc() {
        return new OrderBy(toString(), true);
    }

    public OrderBy desc() {
        return new OrderBy(toString(), false);
    }
}
