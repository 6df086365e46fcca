/*
 * Carries a single integer channel value as its only public read-only property.
 */
package com.lorrenia.quasato.event

class ChannelEvent(val channel: Int)
