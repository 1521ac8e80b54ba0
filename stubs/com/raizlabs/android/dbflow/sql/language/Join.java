package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for DBFlow's Join: a JOIN of a table (or subquery) onto a From, with its ON conditions. */
public class Join<TJoin, TFrom> implements Query {
    public enum JoinType {
        LEFT_OUTER, INNER, CROSS, NATURAL
    }

    private final From<TFrom> from;
    private final JoinType joinType;
    private final Class<TJoin> table;
    private final String target;
    private String on = "";
    final List<String> args = new ArrayList<>();

    public Join(From<TFrom> from, Class<TJoin> table, JoinType joinType) {
        this(from, joinType, table, FlowManager.getTableName(table));
    }

    public Join(From<TFrom> from, JoinType joinType, ModelQueriable<TJoin> queriable) {
        this(from, joinType, null, "(" + queriable.getQuery() + ")");
    }

    private Join(From<TFrom> from, JoinType joinType, Class<TJoin> table, String target) {
        this.from = from;
        this.joinType = joinType;
        this.table = table;
        this.target = target;
        from.joins.add(this);
    }

    /**
     * Non-null condition values are collected in args and bound as ? parameters here. DBFlow
     * instead writes the escaped values into the SQL text.
     */
    public From<TFrom> on(SQLOperator... conditions) {
        StringBuilder builder = new StringBuilder("ON ");
        OperatorGroup.clause().andAll(conditions).appendConditionToQuery(builder, args);
        on = builder.toString();
        return from;
    }

    public Class<TJoin> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return joinType.name().replace('_', ' ') + " JOIN " + target + " " + on + " ";
    }
}
