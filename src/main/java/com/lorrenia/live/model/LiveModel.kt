package com.lorrenia.live.model

/**
 * A live room, as the share and route calls hand it around (the live module itself is not part of this app).
 */
class LiveModel
