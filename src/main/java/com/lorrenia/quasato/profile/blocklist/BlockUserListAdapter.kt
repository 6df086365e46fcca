package com.lorrenia.quasato.profile.blocklist

import com.quavarex.lego.c
import com.lorrenia.common.adapter.LoadingAdapter

class BlockUserListAdapter(callback: BlockedUserAdapter.BlockedUserCallback) : c() {
    init {
        a(true)
        b(true)
        // Registers the blocked-user row type and the loading footer row type.
        a(BlockedUserAdapter(callback))
        a(LoadingAdapter())
    }
}
