package com.lorrenia.quasato.user.level.reward

import android.support.annotation.Keep

/**
 * The body of POST /users/decoration: the reward decoration to wear.
 */
@Keep
class ActivateDecorationRequestBean
