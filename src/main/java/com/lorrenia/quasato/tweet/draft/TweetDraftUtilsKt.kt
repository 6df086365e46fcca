/*
 * These functions read and change TweetDraft rows with DBFlow's SQLite query builder. The two
 * listing functions fetch the current user's drafts in one state, newest first. They then drop any
 * draft that a pending TweetPublishTask or TweetRepostTask holds, found by scanning the JobManager
 * jobs. Lookup, delete and state update work by draft id alone.
 */
@file:JvmName("TweetDraftUtilsKt")

package com.lorrenia.quasato.tweet.draft

import com.raizlabs.android.dbflow.sql.language.SQLite
import com.lorrenia.quasato.general.publish.JobManager
import com.lorrenia.quasato.general.publish.job.Job
import com.lorrenia.quasato.tweet.publish.TweetPublishTask
import com.lorrenia.quasato.tweet.publish.TweetRepostTask
import com.lorrenia.quasato.uploader.db.querySingleOrNull
import com.lorrenia.quasato.user.UserManager2

/**
 * Passing false to orderBy sorts the timestamps in descending order, so the newest draft comes
 * first. Only rows whose userId equals the current user id are returned.
 */
private fun queryDraftsWithStateOne(): List<TweetDraft>? {
    // 查询草稿
    return SQLite.select()
        .from<TweetDraft>(TweetDraft::class.java)
        .where(TweetDraftEntity_Table.userId.eq(UserManager2.currentUserId))
        .and(TweetDraftEntity_Table.state.eq(1))
        .orderBy(TweetDraftEntity_Table.timestamp, false)
        .queryList()
}

private fun queryDraftsWithStateTwo(): List<TweetDraft>? {
    // 查询草稿
    return SQLite.select()
        .from<TweetDraft>(TweetDraft::class.java)
        .where(TweetDraftEntity_Table.userId.eq(UserManager2.currentUserId))
        .and(TweetDraftEntity_Table.state.eq(2))
        .orderBy(TweetDraftEntity_Table.timestamp, false)
        .queryList()
}

/**
 * 获取还未发布的状态1的草稿
 */
fun getUnpublishedStateOneDrafts(): List<TweetDraft>? = queryDraftsWithStateOne()
    ?.filter { draft ->
        val runningTask = findPublishTask(draft.draftId)
        // A draft is kept when no task matches it or its task is not pending, because a null from
        // findPublishTask makes the comparison with true fail.
        runningTask?.isPending() != true
    }

/**
 * 获取还未发布的状态2草稿
 */
fun getUnpublishedStateTwoDrafts(): List<TweetDraft>? = queryDraftsWithStateTwo()
    ?.filter { draft ->
        val runningTask = findPublishTask(draft.draftId)
        runningTask?.isPending() != true
    }

/**
 * Locked on this file's class. Scans the jobs in order and returns the first publish or repost
 * task whose draft has this draftId, or null when none matches.
 */
@Synchronized
private fun findPublishTask(draftId: Long): Job? {
    // Job types other than these two never match, so their drafts stay listed.
    for (job in JobManager.getJobs()) {
        when (job) {
            is TweetPublishTask -> if (job.draft.draftId == draftId) return job
            is TweetRepostTask -> if (job.draft.draftId == draftId) return job
        }
    }
    return null
}

/**
 * The match is on id alone, not limited to the current user.
 */
fun getDraftById(draftId: Long): TweetDraft? = querySingleOrNull(
    SQLite.select()
        .from<TweetDraft>(TweetDraft::class.java)
        .where(TweetDraftEntity_Table.id.eq(draftId))
)

/**
 * With async set to true, the delete is queued and the function returns before the row is removed.
 * With false, it runs on the caller's thread.
 */
fun deleteDraft(draftId: Long, async: Boolean = true) {
    if (async) {
        SQLite.delete(TweetDraft::class.java)
            .where(TweetDraftEntity_Table.id.eq(draftId))
            .async()
            .execute()
    } else {
        SQLite.delete(TweetDraft::class.java)
            .where(TweetDraftEntity_Table.id.eq(draftId))
            .execute()

    }
}

/**
 * This runs immediately on the caller's thread and matches by id only. The listing functions query
 * only states 1 and 2.
 */
fun updateDraftState(draftId: Long, state: Int) {
    SQLite.update(TweetDraft::class.java)
        .set(TweetDraftEntity_Table.state.eq(state))
        .where(TweetDraftEntity_Table.id.eq(draftId))
        .execute()
}
