package com.lorrenia.quasato

/**
 * A recording kept on the device (table MY_RECORDINGS, see MyRecordingsDao), under the name the
 * profile's record lists use.
 */
typealias MyRecordings = Recording
