/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Does at run time what DBFlow's annotation processor writes into a model's *_Table class. The columns are the
 * fields marked @Column / @PrimaryKey (named by @Column.name, else by the field's name); a model with no marked field
 * keeps every plain field, named in snake_case (uploadJobID -> upload_job_id), with "id" as its autoincrement key.
 * The table is named by @Table.name, else by a static TABLE_NAME, else by the class's simple name.
 */
public class ReflectionModelAdapter<T> extends ModelAdapter<T> {

    private static final class ColumnField {
        final Field field;
        final String name;
        final TypeConverter<Object, Object> converter;

        ColumnField(Field field, String name, TypeConverter<Object, Object> converter) {
            this.field = field;
            this.name = name;
            this.converter = converter;
        }
    }

    private final Class<T> modelClass;
    private final String tableName;
    private final List<ColumnField> columns = new ArrayList<>();
    private ColumnField primaryKey;
    private boolean autoIncrement;
    private final ConflictAction insertConflict;

    public ReflectionModelAdapter(Class<T> modelClass, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        this.modelClass = modelClass;
        Table table = modelClass.getAnnotation(Table.class);
        insertConflict = table == null ? ConflictAction.NONE : table.insertConflict();
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != BaseModel.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && field.getName().indexOf('$') < 0) {
                    fields.add(field);
                }
            }
        }
        boolean marked = false;
        for (Field field : fields) {
            if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(PrimaryKey.class)) {
                marked = true;
            }
        }
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            PrimaryKey key = field.getAnnotation(PrimaryKey.class);
            // Only a converter named in @Column is used. DBFlow's built-in converters, such as
            // those for Date, Calendar and UUID, are never applied here. A field of such a type
            // either is skipped in the unmarked case or has its raw value written.
            TypeConverter<Object, Object> converter = converter(column);
            if (marked ? (column == null && key == null) : (converter == null && !isPlainType(field.getType()))) {
                continue;
            }
            String name = column != null && !column.name().isEmpty() ? column.name()
                    : marked ? field.getName() : snakeCase(field.getName());
            field.setAccessible(true);
            ColumnField columnField = new ColumnField(field, name, converter);
            columns.add(columnField);
            // With several @PrimaryKey fields, the last one found becomes the only key used in
            // WHERE clauses. DBFlow's generated adapters match rows on every primary key column.
            if (key != null) {
                primaryKey = columnField;
                autoIncrement = key.autoincrement();
            }
        }
        if (primaryKey == null) {
            for (ColumnField column : columns) {
                if (column.name.equals("id")) {
                    primaryKey = column;
                    Class<?> type = column.field.getType();
                    autoIncrement = type == long.class || type == Long.class || type == int.class || type == Integer.class;
                }
            }
        }
        String name = table != null && !table.name().isEmpty() ? table.name() : staticTableName(modelClass);
        tableName = "`" + (name != null ? name : modelClass.getSimpleName()) + "`";
    }

    @SuppressWarnings("unchecked")
    private static TypeConverter<Object, Object> converter(Column column) {
        if (column == null || column.typeConverter() == TypeConverter.class) {
            return null;
        }
        try {
            Constructor<?> constructor = column.typeConverter().getDeclaredConstructor();
            constructor.setAccessible(true);
            return (TypeConverter<Object, Object>) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + column.typeConverter(), e);
        }
    }

    private static boolean isPlainType(Class<?> type) {
        return type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
                || type == String.class || type == byte[].class || type.isEnum();
    }

    private static String staticTableName(Class<?> modelClass) {
        try {
            Field field = modelClass.getDeclaredField("TABLE_NAME");
            if (Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                Object value = field.get(null);
                return value == null ? null : value.toString();
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return null;
    }

    static String snakeCase(String name) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                boolean prevUpper = i > 0 && Character.isUpperCase(name.charAt(i - 1));
                if (i > 0 && !prevUpper) out.append('_');
                out.append(Character.toLowerCase(c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String sqlType(ColumnField column) {
        Class<?> type = column.field.getType();
        // A column with a converter is always declared TEXT, and loadFromCursor hands the
        // converter the cursor's string. Generated adapters instead use the converter's
        // database-side type for both the column type and the read.
        if (column.converter != null) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        return "INTEGER";
    }

    private Object read(ColumnField column, T model) {
        try {
            Object value = column.field.get(model);
            if (value != null && column.converter != null) {
                value = column.converter.getDBValue(value);
            }
            if (value instanceof Enum) {
                value = ((Enum<?>) value).name();
            }
            return value;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void bindValue(DatabaseStatement statement, int index, Object value) {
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

    private void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }

    private List<ColumnField> insertColumns() {
        List<ColumnField> out = new ArrayList<>(columns);
        if (autoIncrement) {
            out.remove(primaryKey);
        }
        return out;
    }

    private String insertQuery(List<ColumnField> cols) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < cols.size(); i++) {
            if (i > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append('`').append(cols.get(i).name).append('`');
            marks.append('?');
        }
        String verb = insertConflict == ConflictAction.NONE ? "INSERT" : "INSERT OR " + insertConflict.name();
        return verb + " INTO " + tableName + "(" + names + ") VALUES (" + marks + ")";
    }

    @Override
    public Class<T> getModelClass() {
        return modelClass;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public T newInstance() {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + modelClass, e);
        }
    }

    @Override
    public Property getProperty(String columnName) {
        String name = columnName.replace("`", "");
        for (ColumnField column : columns) {
            if (column.name.equals(name)) {
                return new Property<>(modelClass, column.name);
            }
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    @Override
    public IProperty[] getAllColumnProperties() {
        IProperty[] properties = new IProperty[columns.size()];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new Property<>(modelClass, columns.get(i).name);
        }
        return properties;
    }

    @Override
    public String getInsertStatementQuery() {
        return insertQuery(insertColumns());
    }

    @Override
    public String getCompiledStatementQuery() {
        return insertQuery(columns);
    }

    @Override
    public String getUpdateStatementQuery() {
        StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sql.append(',');
            sql.append('`').append(columns.get(i).name).append("`=?");
        }
        return sql.append(" WHERE `").append(primaryKey().name).append("`=?").toString();
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM " + tableName + " WHERE `" + primaryKey().name + "`=?";
    }

    @Override
    public String getCreationQuery() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append('(');
        for (int i = 0; i < columns.size(); i++) {
            ColumnField column = columns.get(i);
            if (i > 0) sql.append(", ");
            sql.append('`').append(column.name).append("` ").append(sqlType(column));
            if (column == primaryKey) {
                sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        List<ColumnField> cols = insertColumns();
        for (int i = 0; i < cols.size(); i++) {
            bindValue(statement, start + i + 1, read(cols.get(i), model));
        }
    }

    @Override
    public void bindToContentValues(ContentValues contentValues, T model) {
        for (ColumnField column : columns) {
            putValue(contentValues, "`" + column.name + "`", read(column, model));
        }
    }

    @Override
    public void bindToInsertValues(ContentValues contentValues, T model) {
        for (ColumnField column : insertColumns()) {
            putValue(contentValues, "`" + column.name + "`", read(column, model));
        }
    }

    @Override
    public void bindToStatement(DatabaseStatement statement, T model) {
        for (int i = 0; i < columns.size(); i++) {
            bindValue(statement, i + 1, read(columns.get(i), model));
        }
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, T model) {
        bindToStatement(statement, model);
        bindValue(statement, columns.size() + 1, read(primaryKey(), model));
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, T model) {
        bindValue(statement, 1, read(primaryKey(), model));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void loadFromCursor(FlowCursor cursor, T model) {
        for (ColumnField column : columns) {
            int index = cursor.getColumnIndex(column.name);
            // A missing or NULL column leaves the field's current value in place. Generated
            // adapters read with the getXOrDefault cursor methods, which reset the field to null,
            // 0 or false.
            if (index == -1 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = column.field.getType();
            Object value;
            if (column.converter != null) {
                value = column.converter.getModelValue(cursor.getString(index));
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == byte[].class) {
                value = cursor.getBlob(index);
            } else if (type.isEnum()) {
                value = Enum.valueOf((Class<? extends Enum>) type, cursor.getString(index));
            } else {
                value = cursor.getString(index);
            }
            try {
                column.field.set(model, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public boolean exists(T model, DatabaseWrapper wrapper) {
        if (autoIncrement) {
            Number id = getAutoIncrementingId(model);
            if (id == null || id.longValue() <= 0) {
                return false;
            }
        }
        return existsByPrimaryKey(model, wrapper);
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(T model) {
        return OperatorGroup.clause().and(new Property<Object>(modelClass, primaryKey().name).eq(read(primaryKey(), model)));
    }

    private ColumnField primaryKey() {
        if (primaryKey == null) {
            throw new IllegalStateException(modelClass + " has no primary key");
        }
        return primaryKey;
    }

    @Override
    public void updateAutoIncrement(T model, Number id) {
        if (!autoIncrement) {
            return;
        }
        try {
            Class<?> type = primaryKey.field.getType();
            primaryKey.field.set(model, type == int.class || type == Integer.class ? (Object) id.intValue() : (Object) id.longValue());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Number getAutoIncrementingId(T model) {
        return autoIncrement ? (Number) read(primaryKey, model) : null;
    }

    @Override
    public String getAutoIncrementingColumnName() {
        return autoIncrement ? primaryKey.name : null;
    }
}
