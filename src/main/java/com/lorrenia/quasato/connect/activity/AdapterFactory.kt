/*
 * Builds a new ContactsFriendsAdapter on each call, and as a no-argument function it can be passed
 * straight to lazy.
 */
package com.lorrenia.quasato.connect.activity

import com.lorrenia.quasato.connect.adapter.ContactsFriendsAdapter

/**
 * 友情联系人列表页面的adapter
 *
 */
object AdapterFactory : () -> ContactsFriendsAdapter {
    override fun invoke(): ContactsFriendsAdapter {
        return createAdapter()
    }

    fun createAdapter(): ContactsFriendsAdapter {
        return ContactsFriendsAdapter()

    }
}
