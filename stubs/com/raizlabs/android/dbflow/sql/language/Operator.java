/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** column OPERATION value(s). */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final List<Object> values;

    Operator(String column, String operation, List<Object> values) {
        this.column = column;
        this.operation = operation;
        this.values = values;
    }

    static <T> Operator<T> single(String column, String operation, Object value) {
        List<Object> values = new ArrayList<>();
        values.add(value);
        return new Operator<>(column, operation, values);
    }

    static <T> Operator<T> in(String column, Collection<?> values, boolean not) {
        return new Operator<>(column, not ? "NOT IN" : "IN", new ArrayList<Object>(values));
    }

    public String columnName() {
        return column;
    }

    public Object value() {
        return values.isEmpty() ? null : values.get(0);
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        query.append(column).append(' ');
        if ("IN".equals(operation) || "NOT IN".equals(operation)) {
            query.append(operation).append(" (");
            for (int i = 0; i < values.size(); i++) {
                query.append(i == 0 ? "?" : ",?");
                args.add(values.get(i));
            }
            query.append(')');
        } else if (values.get(0) == null && "=".equals(operation)) {
            query.append("IS NULL");
        } else if (values.get(0) == null && "!=".equals(operation)) {
            query.append("IS NOT NULL");
        } else {
            query.append(operation).append(" ?");
            args.add(values.get(0));
        }
    }
}
