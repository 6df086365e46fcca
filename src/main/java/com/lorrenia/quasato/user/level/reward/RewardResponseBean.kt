package com.lorrenia.quasato.user.level.reward

import android.support.annotation.Keep

/**
 * One reward of GET /users/reward_list.
 */
@Keep
class RewardResponseBean
