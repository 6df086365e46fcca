/*
 * A concrete SongWrapper subtype that adds nothing beyond the wrapped SearchSong.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchSong

class SongCard(value: SearchSong) : SongWrapper(value)
