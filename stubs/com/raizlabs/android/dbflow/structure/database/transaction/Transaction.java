package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for DBFlow's Transaction: runs a model transaction on the one background queue that all
 * async database work shares, then reports success on the main thread.
 */
public class Transaction {
    public static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    private final ProcessModelTransaction<?> transaction;
    private final DatabaseDefinition database;
    private Success success;

    public Transaction(ProcessModelTransaction<?> transaction, DatabaseDefinition database) {
        this.transaction = transaction;
        this.database = database;
    }

    public static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public Transaction success(Success success) {
        this.success = success;
        return this;
    }

    public void execute() {
        QUEUE.execute(() -> {
            database.executeTransaction(transaction);
            if (success != null) {
                onMainThread(() -> success.onSuccess(this));
            }
        });
    }

    public interface Success {
        void onSuccess(Transaction transaction);
    }
}
