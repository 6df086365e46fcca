/*
 * Abstract base holding one SearchArtist, shared by ArtistCard and ArtistItem.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchArtist

abstract class ArtistWrapper(val value: SearchArtist)
