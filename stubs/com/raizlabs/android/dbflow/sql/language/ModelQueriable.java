/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/** A query that loads models. */
public interface ModelQueriable<T> {
    T querySingle();

    T querySingle(DatabaseWrapper wrapper);

    List<T> queryList();

    List<T> queryList(DatabaseWrapper wrapper);

    void execute();

    void execute(DatabaseWrapper wrapper);

    long count();

    boolean hasData();

    boolean hasData(DatabaseWrapper wrapper);

    AsyncQuery<T> async();

    Class<T> getTable();
}
