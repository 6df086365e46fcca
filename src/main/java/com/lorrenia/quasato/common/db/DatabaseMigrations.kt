package com.lorrenia.quasato.common.db

import com.raizlabs.android.dbflow.g.a.r
import com.raizlabs.android.dbflow.structure.b.i
import com.lorrenia.quasato.tweet.draft.TweetDraft

object DatabaseMigrations {

    class TweetTableMigration :
            com.raizlabs.android.dbflow.g.b.b_2() {

        /**
         * Only the TweetDraft table is touched in this migration, using the database handed in.
         */
        override fun migrate(database: i) {
            r.b(TweetDraft::class.java).e(database)
        }

    }
}
