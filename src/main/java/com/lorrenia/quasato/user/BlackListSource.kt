package com.lorrenia.quasato.user

import com.lorrenia.framework.App

/**
 * Phone numbers that never count as a contact to invite (service and short numbers), kept in the
 * user_array_contacts_black_list resource.
 */
class BlackListSource {
    fun getBlackListNumbers(): Array<String> = App.INSTANCE.resources.getStringArray(R.array.user_array_contacts_black_list)
}
