package com.lorrenia.chatlib.event2

/**
 * The chat connection changed. status: 1 connected, 152 connecting, 151 disconnected, 3 kicked
 * offline by another client, 5 network unavailable, 6 token incorrect, 7 server invalid, 153
 * unknown.
 */
class ConnectionStatusEvent {
    @JvmField
    var status: Int = 0
}
