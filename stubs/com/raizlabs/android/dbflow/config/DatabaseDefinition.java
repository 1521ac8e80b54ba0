package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for DBFlow's DatabaseDefinition: one SQLite file named by the class's @Database. Opening
 * it creates the tables of its adapters; a higher version runs the migrations registered for each
 * version passed.
 */
public class DatabaseDefinition {
    final Class<?> databaseClass;
    final List<ModelAdapter<?>> adapters = new ArrayList<>();
    private final Map<AlterTableMigration<?>, Integer> migrations = new LinkedHashMap<>();
    private DatabaseWrapper wrapper;

    public DatabaseDefinition(Class<?> databaseClass) {
        this.databaseClass = databaseClass;
    }

    public void addModelAdapter(ModelAdapter<?> adapter) {
        adapters.add(adapter);
    }

    public void addMigration(int version, AlterTableMigration<?> migration) {
        migrations.put(migration, version);
    }

    public String getDatabaseName() {
        return databaseClass.getAnnotation(Database.class).name();
    }

    public String getDatabaseExtensionName() {
        return ".db";
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            int version = databaseClass.getAnnotation(Database.class).version();
            wrapper = new DatabaseWrapper(new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + getDatabaseExtensionName(), null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter<?> adapter : adapters) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                    // Matching migrations run in the order they were added, not sorted by version;
                    // DBFlow runs them version by version in ascending order and also applies its
                    // SQL migration files from assets.
                    for (Map.Entry<AlterTableMigration<?>, Integer> migration : migrations.entrySet()) {
                        if (migration.getValue() > oldVersion && migration.getValue() <= newVersion) {
                            migration.getKey().migrate(new DatabaseWrapper(db));
                        }
                    }
                }
            }.getWritableDatabase());
        }
        return wrapper;
    }

    public void executeTransaction(ProcessModelTransaction<?> transaction) {
        DatabaseWrapper db = getWritableDatabase();
        db.beginTransaction();
        try {
            transaction.execute(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the transaction itself, where DBFlow returns a Transaction.Builder that still has to
     * be built.
     */
    public Transaction beginTransactionAsync(ProcessModelTransaction<?> transaction) {
        return new Transaction(transaction, this);
    }
}
