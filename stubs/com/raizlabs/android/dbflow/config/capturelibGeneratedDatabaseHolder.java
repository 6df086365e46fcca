/*
 * Stand-in for DBFlow 4.2.x (com.github.Raizlabs.DBFlow, served only by JitPack): keeps models in SQLite through
 * Android's SQLiteDatabase. Without the annotation processor, tables are read from the hand-written adapters or from
 * the model classes by reflection (see ReflectionModelAdapter).
 */
package com.raizlabs.android.dbflow.config;

/** The generated holder of a module's tables; FlowManager finds the tables by reflection instead. */
public final class capturelibGeneratedDatabaseHolder extends DatabaseHolder {
}
