package com.lorrenia.quasato.general.album.base;

/**
 * Posted to close the album screens that are open. Has no fields; the event type itself is the
 * whole message.
 */
public class AlbumFinishEvent {
}
