package com.lorrenia.quasato.general.placeholder;

/**
 * Posted when the compose of a recording starts.
 */
public class ComposeStartEvent {
}
