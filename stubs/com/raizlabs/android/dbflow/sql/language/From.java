package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Stand-in for DBFlow's From: the table of a SELECT or DELETE, its joins, and where its conditions start. */
public class From<T> implements Query {
    private final Query query;
    private final Class<T> table;
    final List<Join> joins = new ArrayList<>();
    private NameAlias alias;
    IndexProperty<T> index;

    public From(Query query, Class<T> table) {
        this.query = query;
        this.table = table;
    }

    public Class<T> getTable() {
        return table;
    }

    public From<T> as(String aliasName) {
        alias = new NameAlias.Builder(FlowManager.getTableName(table)).as(aliasName).build();
        return this;
    }

    public <J> Join<J, T> join(Class<J> table, Join.JoinType joinType) {
        return new Join<>(this, table, joinType);
    }

    public <J> Join<J, T> join(ModelQueriable<J> queriable, Join.JoinType joinType) {
        return new Join<>(this, joinType, queriable);
    }

    public <J> Join<J, T> crossJoin(Class<J> table) {
        return join(table, Join.JoinType.CROSS);
    }

    public <J> Join<J, T> crossJoin(ModelQueriable<J> queriable) {
        return join(queriable, Join.JoinType.CROSS);
    }

    public <J> Join<J, T> innerJoin(Class<J> table) {
        return join(table, Join.JoinType.INNER);
    }

    public <J> Join<J, T> innerJoin(ModelQueriable<J> queriable) {
        return join(queriable, Join.JoinType.INNER);
    }

    public <J> Join<J, T> leftOuterJoin(Class<J> table) {
        return join(table, Join.JoinType.LEFT_OUTER);
    }

    public <J> Join<J, T> leftOuterJoin(ModelQueriable<J> queriable) {
        return join(queriable, Join.JoinType.LEFT_OUTER);
    }

    public <J> Join<J, T> naturalJoin(Class<J> table) {
        return join(table, Join.JoinType.NATURAL);
    }

    public <J> Join<J, T> naturalJoin(ModelQueriable<J> queriable) {
        return join(queriable, Join.JoinType.NATURAL);
    }

    public IndexedBy<T> indexedBy(IndexProperty<T> indexProperty) {
        return new IndexedBy<>(indexProperty, this);
    }

    public Set<Class<?>> getAssociatedTables() {
        Set<Class<?>> tables = new LinkedHashSet<>();
        tables.add(table);
        for (Join join : joins) {
            tables.add(join.getTable());
        }
        return tables;
    }

    public BaseModel.Action getPrimaryAction() {
        return query instanceof Delete ? BaseModel.Action.DELETE : BaseModel.Action.CHANGE;
    }

    public Query getQueryBuilderBase() {
        return query;
    }

    @Override
    public String getQuery() {
        QueryBuilder builder = new QueryBuilder().append(query.getQuery()).append("FROM ")
                .append(alias != null ? alias : FlowManager.getTableName(table)).appendSpace();
        if (index != null) {
            builder.append("INDEXED BY ").append(QueryBuilder.quoteIfNeeded(index.getIndexName())).appendSpace();
        }
        for (Join join : joins) {
            builder.append(join.getQuery());
        }
        return builder.getQuery();
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }

    public Where<T> orderBy(OrderBy orderBy) {
        return where().orderBy(orderBy);
    }

    public Where<T> limit(int limit) {
        return where().limit(limit);
    }

    public List<T> queryList() {
        return where().queryList();
    }

    public long count() {
        return where().count();
    }

    public void execute() {
        where().execute();
    }
}
