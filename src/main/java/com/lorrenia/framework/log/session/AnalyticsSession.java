package com.lorrenia.framework.log.session;

import java.util.UUID;

/**
 * The analytics session of this run of the app: its id joins the events of one session (search
 * keys are logged as keyword_sessionId), and the time the current search began.
 */
public class AnalyticsSession {

    public static final String sessionId = UUID.randomUUID().toString().replace("-", "");

    public static final String session = sessionId;

    public static long searchStartTime;
}
