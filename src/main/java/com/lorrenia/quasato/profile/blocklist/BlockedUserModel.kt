package com.lorrenia.quasato.profile.blocklist

/**
 * The name the block-list presenter gives a blocked-user row's model.
 */
typealias BlockedUserModel = BlockedUserAdapter.Model
