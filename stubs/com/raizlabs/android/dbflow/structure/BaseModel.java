/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** A model that saves, updates, deletes and loads itself through its table's ModelAdapter. */
public class BaseModel {
    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public boolean save() {
        return adapter().save(this);
    }

    public boolean save(DatabaseWrapper databaseWrapper) {
        return adapter().save(this, databaseWrapper);
    }

    public boolean delete() {
        return adapter().delete(this);
    }

    public boolean delete(DatabaseWrapper databaseWrapper) {
        return adapter().delete(this, databaseWrapper);
    }

    public boolean update() {
        return adapter().update(this);
    }

    public boolean update(DatabaseWrapper databaseWrapper) {
        return adapter().update(this, databaseWrapper);
    }

    public long insert() {
        return adapter().insert(this);
    }

    public long insert(DatabaseWrapper databaseWrapper) {
        return adapter().insert(this, databaseWrapper);
    }

    public boolean exists() {
        return adapter().exists(this);
    }

    public boolean exists(DatabaseWrapper databaseWrapper) {
        return adapter().exists(this, databaseWrapper);
    }

    public void load() {
        adapter().load(this);
    }
}
