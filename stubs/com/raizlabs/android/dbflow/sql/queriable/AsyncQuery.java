/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.language.ModelQueriable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a query on DBFlow's background thread. */
public class AsyncQuery<T> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });

    private final ModelQueriable<T> query;

    public AsyncQuery(ModelQueriable<T> query) {
        this.query = query;
    }

    public void execute() {
        EXECUTOR.execute(query::execute);
    }
}
