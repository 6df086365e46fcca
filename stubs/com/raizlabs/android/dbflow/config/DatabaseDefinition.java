/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

/** One SQLite database file. */
public class DatabaseDefinition {
    private final String databaseName;
    private final Context context;
    private AndroidDatabase database;

    DatabaseDefinition(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabaseFileName() {
        return databaseName + ".db";
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null || !database.getDatabase().isOpen()) {
            database = AndroidDatabase.from(context.openOrCreateDatabase(getDatabaseFileName(), Context.MODE_PRIVATE, null));
        }
        return database;
    }

    /** Runs the transaction at once, on the caller's thread, committing it when it returns. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper wrapper = getWritableDatabase();
        wrapper.beginTransaction();
        try {
            transaction.execute(wrapper);
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
        }
    }

    synchronized void close() {
        if (database != null && database.getDatabase().isOpen()) {
            database.getDatabase().close();
        }
        database = null;
    }
}
