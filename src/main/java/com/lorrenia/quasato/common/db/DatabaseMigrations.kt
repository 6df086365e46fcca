/*
 * Holds DBFlow migrations. TweetTableMigration deletes every TweetDraft row when it runs, so
 * stored drafts are dropped rather than converted.
 */
package com.lorrenia.quasato.common.db

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.migration.BaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.lorrenia.quasato.tweet.draft.TweetDraft

object DatabaseMigrations {

    class TweetTableMigration :
            BaseMigration() {

        override fun migrate(database: DatabaseWrapper) {
            SQLite.delete(TweetDraft::class.java).execute(database)
        }

    }
}
