/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlowConfig {
    private final Context context;
    private final List<DatabaseConfig> databaseConfigs;
    private final List<Class<? extends DatabaseHolder>> databaseHolders;

    private FlowConfig(Builder builder) {
        context = builder.context;
        databaseConfigs = builder.databaseConfigs;
        databaseHolders = builder.databaseHolders;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public List<DatabaseConfig> databaseConfigs() {
        return databaseConfigs;
    }

    public List<Class<? extends DatabaseHolder>> databaseHolders() {
        return databaseHolders;
    }

    public static final class Builder {
        final Context context;
        final List<DatabaseConfig> databaseConfigs = new ArrayList<>();
        final List<Class<? extends DatabaseHolder>> databaseHolders = new ArrayList<>();

        public Builder(Context context) {
            // Falls back to the given context when getApplicationContext() is null, unlike DBFlow,
            // which stores the application context as it is.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addDatabaseConfig(DatabaseConfig databaseConfig) {
            databaseConfigs.add(databaseConfig);
            return this;
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> databaseHolderClass) {
            databaseHolders.add(databaseHolderClass);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
