/*
 * Extends DBFlow's From so that a SELECT can carry an SQLite INDEXED BY hint naming a chosen
 * index. getQuery builds the clause from three pieces of state: the statement it follows, the
 * table name or alias, and the joins added so far. Every join helper (cross, inner, left outer,
 * natural) passes into one of the two join overloads. Those overloads record the Join in this
 * object's own list, so joins appear in the SQL and in getAssociatedTables in the order they were
 * added. The hint and the joins are written only when the statement is a Select; other statements
 * get just the table.
 */
package cn.calnovo.karaoke.box.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.IndexedBy;
import com.raizlabs.android.dbflow.sql.language.Join;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IndexedFrom<TModel> extends From<TModel> {
    @NonNull
    private final List<Join> joins = new ArrayList<>();
    @NonNull
    private Query query;
    /**
     * Index named in the INDEXED BY hint; when null, the hint is left out and an ordinary FROM is
     * produced.
     */
    private IndexProperty<TModel> indexProperty;
    /**
     * Optional table alias
     */
    @Nullable
    private NameAlias alias;

    public IndexedFrom(@NonNull Query hasQueryBuilderBase, @NonNull Class<TModel> table,IndexProperty<TModel> property) {
        super(hasQueryBuilderBase, table);
        this.query = hasQueryBuilderBase;
        this.indexProperty = property;
    }

    private NameAlias getTableAlias() {
        // Built lazily from the table name on first use, so as() and getQuery work on the same
        // alias object.
        if (alias == null) {
            alias = new NameAlias.Builder(FlowManager.getTableName(getTable())).build();
        }

        return alias;
    }

    @Override
    @NonNull
    public From<TModel> as(String aliasName) {
        // Goes through getTableAlias so the builder starts from the table name even if no alias
        // existed yet; a later call to as() replaces the earlier alias name.
        alias = getTableAlias().newBuilder().as(aliasName).build();
        return this;
    }

    @Override
    @NonNull
    public <TJoin> Join<TJoin, TModel> crossJoin(ModelQueriable<TJoin> multiClass) {
        return join(multiClass, Join.JoinType.CROSS);
    }

    @Override
    @NonNull
    public <TJoin> Join<TJoin, TModel> crossJoin(Class<TJoin> table) {
        return join(table, Join.JoinType.CROSS);
    }

    /**
     * @return All tables involved in this query.
     */
    @Override
    @NonNull
    public Set<Class<?>> getAssociatedTables() {
        // A LinkedHashSet keeps the main table first and joined tables in join order, and lists a
        // table joined twice, or joined to itself, only once.
        Set<Class<?>> set = new LinkedHashSet<>();
        set.add(getTable());

        for (Join join : joins) {
            set.add(join.getTable());
        }

        return set;
    }

    /**
     * @return The {@link BaseModel.Action}. If it's a {@link Delete}, we notify the change as deleted models.
     */
    @Override
    @NonNull
    public BaseModel.Action getPrimaryAction() {
        return query instanceof Delete ? BaseModel.Action.DELETE : BaseModel.Action.CHANGE;
    }

    @Override
    public String getQuery() {
        // Starts from the statement's own text, such as the SELECT column list, so this clause is
        // appended directly after it.
        QueryBuilder queryBuilder = new QueryBuilder()
            .append(query.getQuery());

        // UPDATE names its table without FROM, so the keyword is written for every other statement
        // type.
        if (!(query instanceof Update)) {
            queryBuilder.append("FROM ");
        }

        queryBuilder.append(getTableAlias());

        if (query instanceof Select) {
            // Example: a select over MusicInfo with index_index_serial_no gives the select text,
            // FROM, the table name, INDEXED BY and the index name, quoted by quoteIfNeeded only
            // when it needs quoting, then each join.
            if (indexProperty != null) {
                queryBuilder.appendSpace();
                queryBuilder.append(" INDEXED BY ").append(QueryBuilder.quoteIfNeeded(indexProperty.getIndexName()));
            }
            // The space separates the table or index hint from the first join; each Join's own
            // text is then appended as is, in the order the joins were added.
            if (!joins.isEmpty()) {
                queryBuilder.appendSpace();
            }

            for (Join join : joins) {
                queryBuilder.append(join.getQuery());
            }
        } else {
            // Non-select statements get only a trailing space, so neither the joins in the list
            // nor the index property is written for them.
            queryBuilder.appendSpace();
        }

        return queryBuilder.getQuery();
    }

    @NonNull
    @Override
    public Query getQueryBuilderBase() {
        return query;
    }
    @NonNull
    @Override
    public IndexedBy<TModel> indexedBy(IndexProperty<TModel> indexProperty){
        // Returns DBFlow's IndexedBy built around this clause and the given index; this object's
        // own indexProperty field is left unchanged.
        return new IndexedBy<>(indexProperty,this);
    }

    @Override
    @NonNull
    public <TJoin> Join<TJoin, TModel> innerJoin(ModelQueriable<TJoin> multiClass) {
        return join(multiClass, Join.JoinType.INNER);
    }

    @Override
    @NonNull
    public <TJoin> Join<TJoin, TModel> innerJoin(Class<TJoin> table) {
        return join(table, Join.JoinType.INNER);
    }

    @Override
    @NonNull
    public <TJoin> Join<TJoin, TModel> join(ModelQueriable<TJoin> table, @NonNull Join.JoinType joinType) {
        // Both overloads store the new Join before returning it, so the Join the caller goes on to
        // set up with on() is the same object getQuery later writes out.
        Join join = new Join<>(this, joinType, table);
        joins.add(join);
        return join;
    }

    @Override
    @NonNull
    public <TJoin> Join<TJoin, TModel> join(Class<TJoin> table, @NonNull Join.JoinType joinType) {
        Join join = new Join<>(this, table, joinType);
        joins.add(join);
        return join;
    }

    @Override
    @NonNull
    public <TJoin> Join<TJoin, TModel> leftOuterJoin(ModelQueriable<TJoin> multiClass) {
        return join(multiClass, Join.JoinType.LEFT_OUTER);
    }

    @Override
    @NonNull
    public <TJoin> Join<TJoin, TModel> leftOuterJoin(Class<TJoin> table) {
        return join(table, Join.JoinType.LEFT_OUTER);
    }

    @Override
    @NonNull
    public <TJoin> Join<TJoin, TModel> naturalJoin(ModelQueriable<TJoin> multiClass) {
        return join(multiClass, Join.JoinType.NATURAL);
    }

    @Override
    @NonNull
    public <TJoin> Join<TJoin, TModel> naturalJoin(Class<TJoin> table) {
        return join(table, Join.JoinType.NATURAL);
    }
}
