/*
 * A concrete ArtistWrapper subtype that adds nothing beyond the wrapped SearchArtist.
 */
package com.lorrenia.quasato.search.model

import com.lorrenia.quasato.general.bean.SearchArtist

class ArtistCard(value: SearchArtist) : ArtistWrapper(value)
