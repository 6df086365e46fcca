/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Where<T> extends BaseQuery<T> {
    Where(BaseQuery<T> from, SQLOperator[] conditions) {
        super(from);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
    }

    public Where<T> and(SQLOperator condition) {
        where.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        where.or(condition);
        return this;
    }

    public Where<T> andAll(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    public Where<T> offset(int count) {
        offset = count;
        return this;
    }
}
