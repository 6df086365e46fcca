/*
 * Joins blocked-user rows and a loading footer in one list, diffing updates with move detection so
 * changes animate.
 */
package com.lorrenia.quasato.profile.blocklist

import com.quavarex.lego.ComponentAdapter
import com.lorrenia.common.adapter.LoadingAdapter

class BlockUserListAdapter(callback: BlockedUserAdapter.BlockedUserCallback) : ComponentAdapter() {
    init {
        setDiffEnabled(true)
        setDetectMoves(true)
        addComponent(BlockedUserAdapter(callback))
        addComponent(LoadingAdapter())
    }
}
