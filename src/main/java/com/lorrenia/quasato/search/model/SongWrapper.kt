/*
 * Abstract base holding one SearchSong, shared by SongCard and SongItem.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchSong

abstract class SongWrapper(val value: SearchSong)
