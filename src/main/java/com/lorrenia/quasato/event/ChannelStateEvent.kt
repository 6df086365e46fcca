/*
 * Holds one integer channel value, exposed as a public read-only property.
 */
package com.lorrenia.quasato.event

class ChannelStateEvent(val channel: Int)
