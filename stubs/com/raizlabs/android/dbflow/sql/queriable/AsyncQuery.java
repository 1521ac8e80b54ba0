package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

/**
 * Stand-in for DBFlow's AsyncQuery: runs the query on the transaction queue; a list result goes to
 * the callback on the main thread unless cancel() came first.
 */
public class AsyncQuery<T> {
    private final Where<T> where;
    private QueryTransaction.QueryResultListCallback<T> callback;
    private volatile boolean cancelled;

    public AsyncQuery(Where<T> where) {
        this.where = where;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        Transaction.QUEUE.execute(() -> {
            if (callback == null) {
                where.execute();
                return;
            }
            List<T> result = where.queryList();
            Transaction.onMainThread(() -> {
                if (!cancelled) {
                    callback.onListQueryResult(null, result);
                }
            });
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
