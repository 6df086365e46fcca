/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.ReflectionModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the databases and the adapters of their tables. A model's database is the one its @Table names, else the
 * first one configured. Its adapter is its hand-written ModelAdapter (a class named Model_Table or ModelTable beside
 * it, taking a DatabaseDefinition), else a ReflectionModelAdapter; its table is created on first use.
 */
public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, String> databaseNames = new LinkedHashMap<>();
    private static final Map<String, DatabaseDefinition> databases = new LinkedHashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new LinkedHashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        if (context != config.getContext()) {
            reset();
            context = config.getContext();
        }
        for (DatabaseConfig databaseConfig : config.databaseConfigs()) {
            Class<?> databaseClass = databaseConfig.getDatabaseClass();
            String name = databaseConfig.getDatabaseName();
            if (name == null || name.isEmpty()) {
                Database database = databaseClass.getAnnotation(Database.class);
                name = database != null && !database.name().isEmpty() ? database.name() : databaseClass.getSimpleName();
            }
            databaseNames.put(databaseClass, name);
        }
    }

    private static void reset() {
        for (DatabaseDefinition definition : databases.values()) {
            definition.close();
        }
        databases.clear();
        adapters.clear();
        databaseNames.clear();
    }

    public static synchronized void destroy() {
        reset();
        context = null;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init() was not called");
        }
        return context;
    }

    /** The database declared by a database class (a class named in DatabaseConfig or @Table(database)). */
    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        String name = databaseNames.get(databaseClass);
        // A database class nothing registered is added here under its @Database name or its simple
        // name, whereas DBFlow throws InvalidDBConfiguration.
        if (name == null) {
            Database database = databaseClass.getAnnotation(Database.class);
            name = database != null && !database.name().isEmpty() ? database.name() : databaseClass.getSimpleName();
            databaseNames.put(databaseClass, name);
        }
        return database(name);
    }

    private static DatabaseDefinition database(String name) {
        DatabaseDefinition definition = databases.get(name);
        if (definition == null) {
            definition = new DatabaseDefinition(getContext(), name);
            databases.put(name, definition);
        }
        return definition;
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        Table annotation = table.getAnnotation(Table.class);
        if (annotation != null) {
            return getDatabase(annotation.database());
        }
        // A table without @Table gets the first configured database, or one named dbflow, in this
        // stub, whereas DBFlow throws for a table no database registered.
        return databaseNames.isEmpty() ? database("dbflow") : database(databaseNames.values().iterator().next());
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        getModelAdapter(table);
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(table);
        if (adapter == null) {
            DatabaseDefinition definition = getDatabaseForTable(table);
            adapter = handWritten(table, definition);
            if (adapter == null) {
                // DBFlow throws when no generated adapter exists; this stub builds a
                // ReflectionModelAdapter instead.
                adapter = new ReflectionModelAdapter<>(table, definition);
            }
            // The table is created when its adapter is first requested in this stub, not when the
            // database is opened as in DBFlow.
            definition.getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(table, adapter);
        }
        return adapter;
    }

    public static ModelAdapter getInstanceAdapter(Class<?> table) {
        return getModelAdapter(table);
    }

    @SuppressWarnings("unchecked")
    private static <T> ModelAdapter<T> handWritten(Class<T> table, DatabaseDefinition definition) {
        for (String name : new String[]{table.getName() + "_Table", table.getName() + "Table"}) {
            try {
                Class<?> candidate = Class.forName(name, true, table.getClassLoader());
                if (ModelAdapter.class.isAssignableFrom(candidate)) {
                    Constructor<?> constructor = candidate.getConstructor(DatabaseDefinition.class);
                    return (ModelAdapter<T>) constructor.newInstance(definition);
                }
            } catch (ClassNotFoundException | NoSuchMethodException ignored) {
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + name, e);
            }
        }
        return null;
    }
}
