package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for DBFlow's FlowManager: finds each database and each table's adapter from the registered holders. */
public class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    /**
     * Loads only the configured holders, after dropping those loaded before; DBFlow also loads its
     * generated holder and keeps holders already loaded.
     */
    public static synchronized void init(FlowConfig config) {
        context = config.context;
        databases.clear();
        adapters.clear();
        for (Class<? extends DatabaseHolder> holderClass : config.holders) {
            DatabaseHolder holder;
            try {
                holder = holderClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            for (DatabaseDefinition database : holder.databases) {
                databases.put(database.databaseClass, database);
                for (ModelAdapter<?> adapter : database.adapters) {
                    adapters.put(adapter.getModelClass(), adapter);
                }
            }
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * An unknown class gives null here, where DBFlow throws InvalidDBConfiguration;
     * getModelAdapter does the same.
     */
    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databases.get(databaseClass);
    }

    public static DatabaseDefinition getDatabase(String databaseName) {
        for (DatabaseDefinition database : databases.values()) {
            if (database.getDatabaseName().equals(databaseName)) {
                return database;
            }
        }
        return null;
    }

    public static DatabaseWrapper getWritableDatabase(Class<?> databaseClass) {
        return getDatabase(databaseClass).getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        return (ModelAdapter<T>) adapters.get(modelClass);
    }

    public static <T> ModelAdapter<T> getInstanceAdapter(Class<T> modelClass) {
        return getModelAdapter(modelClass);
    }

    public static String getTableName(Class<?> modelClass) {
        return getModelAdapter(modelClass).getTableName();
    }
}
