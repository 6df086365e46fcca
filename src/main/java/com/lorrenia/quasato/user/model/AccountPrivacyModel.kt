package com.lorrenia.quasato.user.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The body of POST /users/public: whether the account is public.
 */
@Keep
open class AccountPrivacyModel(@SerializedName("is_public") @JvmField val isPublic: Boolean)

/**
 * The same body under the names ApiClient and the privacy setting give it.
 */
@Keep
class AccountPrivateModel(isPublic: Boolean) : AccountPrivacyModel(isPublic)

typealias PrivateAccountModel = AccountPrivateModel
