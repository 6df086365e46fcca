/*
 * An immutable holder wrapping a single SearchUser value as list data.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchUser

class UserWrapper(val value: SearchUser)
