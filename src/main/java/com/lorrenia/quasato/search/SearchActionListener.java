/*
 * Callbacks a search screen raises for taps on song, tag, user and artist results, for following a
 * song or artist, and for keyword actions: picking one, deleting one, deleting at a list position,
 * and clearing the history.
 */
package com.lorrenia.quasato.search;

import com.lorrenia.quasato.general.bean.SearchArtist;
import com.lorrenia.quasato.general.bean.SearchSong;
import com.lorrenia.quasato.general.bean.SearchTag;
import com.lorrenia.quasato.general.bean.SearchUser;

public interface SearchActionListener {
    void onSongClick(SearchSong song);

    void onTagClick(SearchTag tag);

    void onUserClick(SearchUser user);

    void onArtistClick(SearchArtist artist);

    void onKeywordClick(String keyword);

    void onSongFollow(SearchSong song);

    void onArtistFollow(SearchArtist artist);

    void onKeywordDelete(String keyword);

    void onKeywordDeleteAt(String keyword, int position);

    void onClearHistory();
}
