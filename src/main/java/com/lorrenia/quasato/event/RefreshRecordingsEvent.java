package com.lorrenia.quasato.event;

/**
 * Posted once a recording has been created on the server, so lists of recordings reload. Has no
 * fields; the event type itself is the whole message.
 */
public class RefreshRecordingsEvent {
}
