package com.lorrenia.quasato.playdetail.event

import com.lorrenia.quasato.general.bean.Recordings

/**
 * The gift (star) ranking of a recording changed.
 */
class StarUpdateEvent(val recordingId: String?, val starBean: Recordings.StarBean?)
