/*
 * An immutable holder carrying a list of SearchUser values as one object.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchUser

class UserListHolder(val list: List<SearchUser>)
