package com.lorrenia.quasato.bean;

/**
 * Posted to make an open SingSongDetailActivity jump within itself.
 */
public class SingSongDetailJumpEvent {
}
