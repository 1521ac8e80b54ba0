package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Stand-in for DBFlow's AutoIncrementModelSaver: after an insert, hands the new row id back to the model. */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {
    @Override
    public long insert(T model, DatabaseWrapper db) {
        long id = super.insert(model, db);
        if (id > -1) {
            adapter.updateAutoIncrement(model, id);
        }
        return id;
    }
}
