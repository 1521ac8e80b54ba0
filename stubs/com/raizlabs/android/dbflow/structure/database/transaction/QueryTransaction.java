package com.raizlabs.android.dbflow.structure.database.transaction;

import java.util.List;

/** Stand-in for DBFlow's QueryTransaction: only its list-result callback is used (see AsyncQuery). */
public class QueryTransaction {
    public interface QueryResultListCallback<T> {
        void onListQueryResult(QueryTransaction transaction, List<T> tResult);
    }
}
