/*
 * Combines the playlist-control and media-player interfaces into one listener type and adds
 * nothing of its own.
 */
package com.lorrenia.quasato.player.listener;

import com.lorrenia.quasato.player.MediaPlayer2;
import com.lorrenia.quasato.player.PlaylistController;

public interface PlayerEventListener extends PlaylistController, MediaPlayer2 {

}
