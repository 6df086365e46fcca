package com.lorrenia.quasato.general.placeholder;

/**
 * Posted to stop the compose running in the background: the compose task observing it cancels.
 */
public class ComposeEvent {
}
