/*
 * Records location requests and their outcomes with the shared event logger, under the
 * "update_recording_location" event and the current state's source name. logRequest sends only the
 * type, and logResult adds a "result" map entry.
 */
package com.lorrenia.quasato.publish.edit.location

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.MapUtils

class LocationLogger {
    companion object {
        fun logRequest(type: String) {
            kotlin.run {
                EventLogger.getInstance().logEvent(
                    "update_recording_location",
                    "request",
                    type,
                    StateManager.getInstance().sourceName,
                    null
                )
            }
        }

        fun logResult(type: String, isSuccess: Boolean, msg: String) {
            kotlin.run {
                // A failure with msg "timeout" gives "failed timeout". On success msg is ignored
                // and result stays "success".
                var result = if (isSuccess) "success" else "failed"
                if (!isSuccess)
                    result += " $msg"
                EventLogger.getInstance().logEvent(
                    "update_recording_location",
                    "request",
                    type,
                    StateManager.getInstance().sourceName,
                    MapUtils.of("result", result)
                )
            }
        }
    }
}
