package com.lorrenia.quasato.user.model

import android.support.annotation.Keep

/**
 * The answer of a follow request (POST users/{user_id}/followees/{follow_id}). Its callers only
 * need to know that it succeeded, so it carries no field.
 */
@Keep
class FollowResult
