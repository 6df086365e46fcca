/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;

/** Builds Operators for Property (which lives in another package). */
public final class Operators {
    private Operators() {
    }

    public static <T> Operator<T> op(String column, String operation, Object value) {
        return Operator.single(column, operation, value);
    }

    public static <T> Operator<T> in(String column, Collection<?> values, boolean not) {
        return Operator.in(column, values, not);
    }
}
