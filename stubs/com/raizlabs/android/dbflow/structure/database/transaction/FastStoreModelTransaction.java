package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/** Stand-in for DBFlow's FastStoreModelTransaction: saves a list of models through their adapter. */
public class FastStoreModelTransaction {
    public static <T> ProcessModelTransaction.Builder<T> saveBuilder(ModelAdapter<T> adapter) {
        return new ProcessModelTransaction.Builder<>(adapter::save);
    }
}
