package com.lorrenia.quasato.profile.entity

import com.lorrenia.quasato.MyRecordings

/**
 * A row of the profile's record list for a recording that is still a draft or still being
 * composed and sent; finished recordings are listed plain.
 */
class MyDraftRecordings {
    lateinit var myRecordings: MyRecordings
}

/** The draft row as the compose-draft binder names it. */
typealias DraftEntity = MyDraftRecordings

/** The draft row as the drafts page names it. */
typealias MyRecordingsItem = MyDraftRecordings
