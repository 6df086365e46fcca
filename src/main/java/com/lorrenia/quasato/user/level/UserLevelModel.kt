package com.lorrenia.quasato.user.level

import android.support.annotation.Keep

/**
 * The answer of GET /users/level (the level page).
 */
@Keep
class UserLevelModel
