/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** The shared state and execution of From, Where and Set. */
public abstract class BaseQuery<T> implements ModelQueriable<T> {
    enum Kind { SELECT, DELETE, UPDATE }

    final Class<T> table;
    final Kind kind;
    final Select select;
    final OperatorGroup where;
    final List<SQLOperator> sets;
    final List<String> orderBy;
    int limit = -1;
    int offset = -1;

    BaseQuery(Class<T> table, Kind kind, Select select) {
        this.table = table;
        this.kind = kind;
        this.select = select;
        this.where = OperatorGroup.clause();
        this.sets = new ArrayList<>();
        this.orderBy = new ArrayList<>();
    }

    BaseQuery(BaseQuery<T> other) {
        this.table = other.table;
        this.kind = other.kind;
        this.select = other.select;
        this.where = other.where;
        this.sets = other.sets;
        this.orderBy = other.orderBy;
        this.limit = other.limit;
        this.offset = other.offset;
    }

    @Override
    public Class<T> getTable() {
        return table;
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getModelAdapter(table);
    }

    private DatabaseWrapper database() {
        return FlowManager.getWritableDatabaseForTable(table);
    }

    /** The SQL of this query; values are added to args. */
    String getQuery(List<Object> args, int limitOverride, boolean countOnly) {
        StringBuilder sql = new StringBuilder();
        String tableName = adapter().getTableName();
        switch (kind) {
            case SELECT:
                sql.append("SELECT ").append(countOnly ? "COUNT(*)" : select.columns()).append(" FROM ").append(tableName);
                break;
            case DELETE:
                sql.append("DELETE FROM ").append(tableName);
                break;
            case UPDATE:
                sql.append("UPDATE ").append(tableName).append(" SET ");
                for (int i = 0; i < sets.size(); i++) {
                    if (i > 0) sql.append(", ");
                    sets.get(i).appendConditionToQuery(sql, args);
                }
                break;
        }
        if (!where.isEmpty()) {
            sql.append(" WHERE ");
            where.appendConditionToQuery(sql, args);
        }
        if (kind == Kind.SELECT && !countOnly) {
            if (!orderBy.isEmpty()) {
                sql.append(" ORDER BY ").append(String.join(",", orderBy));
            }
            int rows = limitOverride > 0 ? limitOverride : limit;
            if (rows > 0) {
                sql.append(" LIMIT ").append(rows);
                if (offset > 0) sql.append(" OFFSET ").append(offset);
            }
        }
        return sql.toString();
    }

    @Override
    public String toString() {
        // Values come out as ? placeholders here and are bound separately, whereas DBFlow writes
        // them into its query string as escaped literals.
        return getQuery(new ArrayList<>(), -1, false);
    }

    static String[] toStringArgs(List<Object> args) {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object value = args.get(i);
            if (value instanceof Boolean) {
                out[i] = ((Boolean) value) ? "1" : "0";
            } else {
                out[i] = value == null ? null : value.toString();
            }
        }
        return out;
    }

    static void bind(DatabaseStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = args.get(i);
            int index = i + 1;
            if (value == null) {
                statement.bindNull(index);
            } else if (value instanceof Boolean) {
                statement.bindLong(index, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                statement.bindDouble(index, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(index, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                statement.bindBlob(index, (byte[]) value);
            } else {
                statement.bindString(index, value.toString());
            }
        }
    }

    private List<T> load(DatabaseWrapper wrapper, int limitOverride) {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args, limitOverride, false);
        List<T> models = new ArrayList<>();
        ModelAdapter<T> adapter = adapter();
        FlowCursor cursor = wrapper.rawQuery(sql, toStringArgs(args));
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    @Override
    public T querySingle() {
        return querySingle(database());
    }

    @Override
    public T querySingle(DatabaseWrapper wrapper) {
        List<T> models = load(wrapper, 1);
        return models.isEmpty() ? null : models.get(0);
    }

    @Override
    public List<T> queryList() {
        return queryList(database());
    }

    @Override
    public List<T> queryList(DatabaseWrapper wrapper) {
        return load(wrapper, -1);
    }

    @Override
    public void execute() {
        execute(database());
    }

    @Override
    public void execute(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args, -1, false);
        if (kind == Kind.SELECT) {
            wrapper.rawQuery(sql, toStringArgs(args)).close();
            return;
        }
        DatabaseStatement statement = wrapper.compileStatement(sql);
        try {
            bind(statement, args);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    @Override
    public long count() {
        return count(database());
    }

    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = kind == Kind.SELECT && select.count ? getQuery(args, -1, false) : countQuery(args);
        FlowCursor cursor = wrapper.rawQuery(sql, toStringArgs(args));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String countQuery(List<Object> args) {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(adapter().getTableName());
        if (!where.isEmpty()) {
            sql.append(" WHERE ");
            where.appendConditionToQuery(sql, args);
        }
        return sql.toString();
    }

    @Override
    public boolean hasData() {
        return count() > 0;
    }

    @Override
    public boolean hasData(DatabaseWrapper wrapper) {
        return count(wrapper) > 0;
    }

    @Override
    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this);
    }
}
