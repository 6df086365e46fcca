/*
 * BgmItemPresenter posts this event after a favorite change, pairing the song with its source.
 */
package com.quasato.lorrenia.capturelib.pickbgm.favorite

import com.lorrenia.quasato.general.bean.BgmSongBean

class FavoriteModel(private val item: BgmSongBean, val favoriteSource: String?)
