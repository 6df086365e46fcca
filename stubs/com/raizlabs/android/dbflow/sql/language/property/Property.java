/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.Operators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** A column of a table, for building conditions. */
public class Property<T> implements IProperty<Property<T>> {
    private final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    @Override
    public Class<?> getTable() {
        return table;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    public String getCursorKey() {
        return QueryBuilder.stripQuotes(columnName);
    }

    @Override
    public String toString() {
        return getQuery();
    }

    protected Object toDatabaseValue(Object value) {
        return value;
    }

    public Operator<T> eq(T value) {
        return Operators.op(getQuery(), "=", toDatabaseValue(value));
    }

    public Operator<T> is(T value) {
        return eq(value);
    }

    public Operator<T> notEq(T value) {
        return Operators.op(getQuery(), "!=", toDatabaseValue(value));
    }

    public Operator<T> isNot(T value) {
        return notEq(value);
    }

    public Operator<T> greaterThan(T value) {
        return Operators.op(getQuery(), ">", toDatabaseValue(value));
    }

    public Operator<T> greaterThanOrEq(T value) {
        return Operators.op(getQuery(), ">=", toDatabaseValue(value));
    }

    public Operator<T> lessThan(T value) {
        return Operators.op(getQuery(), "<", toDatabaseValue(value));
    }

    public Operator<T> lessThanOrEq(T value) {
        return Operators.op(getQuery(), "<=", toDatabaseValue(value));
    }

    public Operator<T> like(String value) {
        return Operators.op(getQuery(), "LIKE", value);
    }

    public Operator<T> isNull() {
        return Operators.op(getQuery(), "=", null);
    }

    public Operator<T> isNotNull() {
        return Operators.op(getQuery(), "!=", null);
    }

    @SafeVarargs
    public final Operator<T> in(T firstValue, T... values) {
        List<T> all = new ArrayList<>();
        all.add(firstValue);
        all.addAll(Arrays.asList(values));
        return in(all);
    }

    public Operator<T> in(Collection<T> values) {
        List<Object> converted = new ArrayList<>();
        for (T value : values) converted.add(toDatabaseValue(value));
        return Operators.in(getQuery(), converted, false);
    }

    public Operator<T> notIn(Collection<T> values) {
        List<Object> converted = new ArrayList<>();
        for (T value : values) converted.add(toDatabaseValue(value));
        return Operators.in(getQuery(), converted, true);
    }
}
