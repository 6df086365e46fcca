/*
 * Tracks one event through the EventLogUploader singleton, waits 500 ms, then flushes. It polls
 * BaseRoutes.events() up to 100 times at 100 ms each, about 10 s, for an event whose page and obj
 * match.
 */
package com.lorrenia.quasato.common.analytics;

import static org.junit.Assert.assertTrue;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.BaseRoutes;

/** An event tracked while the app runs is stored, then uploaded to the tracking server on a flush. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    @Test
    public void trackedEventReachesTheServer() {
        AppHost.launch(a -> a instanceof MainActivity);
        EventLogUploader.getInstance().trackEvent("tbase_page", "click", "tbase_obj", "test", null);
        // Gives the tracked event time to be stored before flush is asked to upload it.
        AppHost.idle(500);
        EventLogUploader.getInstance().flush();
        boolean seen = false;
        for (int i = 0; i < 100 && !seen; i++) {
            AppHost.idle(100);
            for (Map<String, Object> e : BaseRoutes.events()) {
                // |= keeps seen true once a match appears, and the outer loop stops after the
                // first round that finds one.
                seen |= "tbase_page".equals(e.get("page")) && "tbase_obj".equals(e.get("obj"));
            }
        }
        assertTrue(AppHost.server().log.toString(), seen);
    }
}
