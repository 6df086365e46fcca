/*
 * Holds a DBFlow alter-table migration for CaptureDraft. Before migrating, it registers an integer
 * record_mode column to be added.
 */
package com.quasato.lorrenia.capturelib.capture.draft

import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

object CaptureDraftTables {
    class AddRecordModeMigration : AlterTableMigration<CaptureDraft>(CaptureDraft::class.java) {
        override fun onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "record_mode")
        }
    }
}
