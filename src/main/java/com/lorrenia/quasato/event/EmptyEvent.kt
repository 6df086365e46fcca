/*
 * Declares no properties, so every instance carries no data at all.
 */
package com.lorrenia.quasato.event

class EmptyEvent
