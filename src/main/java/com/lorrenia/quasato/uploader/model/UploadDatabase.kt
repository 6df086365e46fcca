/*
 * Sets up DBFlow for the uploader with its generated database holder and a config that names the
 * UploadJobTable database by UploadJobTable.NAME.
 */
package com.lorrenia.quasato.uploader.model

import android.content.Context
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.uploaderGeneratedDatabaseHolder

/**
 * Opens the uploader's database in the process the upload service runs in.
 */
object UploadDatabase {

    /**
     * Must run before any query on the uploader's tables, as DBFlow requires.
     */
    fun init(context: Context) {
        FlowManager.init(FlowConfig.builder(context).addDatabaseHolder(uploaderGeneratedDatabaseHolder::class.java)
                .addDatabaseConfig(DatabaseConfig.builder(UploadJobTable::class.java).databaseName(UploadJobTable.NAME).build()).build())
    }
}
