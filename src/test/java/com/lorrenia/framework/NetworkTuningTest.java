/*
 * Checks that a latency request built by the framework's service factory reaches a local stub
 * server, and that the QUIC debug preference changes how it travels. With the toggle on, the reply
 * carries a supportQUIC header and the QUIC statistics count rises by one. With it off, neither
 * happens. Each test gets a fresh server that the app's test URL preference points at.
 */
package com.lorrenia.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.NetworkManager;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.quasato.quic.stats.QuicStatistics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import stubserver.StubServer;

/**
 * Network tuning: the latency probe posts the device's audio set-up through the framework's
 * client, and the QUIC switch (remote config or the debug toggle) sends requests through the
 * Cronet engine (its stand-in) instead of OkHttp's own connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkTuningTest {

    /** The latency probe's endpoint, as the general ApiService declares it. */
    interface LatencyApi {
        @POST("/api/v17/android/{flavor}/{language}/phone/{density}/android/latency")
        Call<Map<String, Object>> latency(@Body Map<String, Object> request);
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        AppConfig.INSTANCE.initialize("jalebee", false, "7.4.3");
        // Port 0 lets the system pick a free port, so the real address is read back from baseUrl.
        server = StubServer.start(0);
        // Must follow start, since the URL comes from the running server.
        AppPreferences.INSTANCE.setTestUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        // Resetting the toggle keeps the QUIC-off test valid whatever order the tests run in.
        AppPreferences.INSTANCE.setQuicDebugEnable(false);
        server.stop();
    }

    private Response<Map<String, Object>> probe(String deviceId) throws Exception {
        Map<String, Object> request = new HashMap<>();
        request.put("device_id", deviceId);
        request.put("sample_rate", 48000);
        request.put("channel_count", 2);
        // The factory builds the service against the base URL set in setUp, so the probe goes to
        // the stub server.
        LatencyApi api = new NetworkManager.ServiceFactory(App.INSTANCE).createService(LatencyApi.class);
        return api.latency(request).execute();
    }

    @Test
    public void latencyProbeReachesTheServerAndQuicSwitchRoutesThroughCronet() throws Exception {
        // The statistics singleton outlives each test, so only the change from this starting count
        // is asserted.
        long before = QuicStatistics.getInstance().getCount();
        AppPreferences.INSTANCE.setQuicDebugEnable(true);

        Response<Map<String, Object>> response = probe("device-quic");

        assertTrue(response.isSuccessful());
        // The number is compared as 48000.0 because the decoded body holds JSON numbers as
        // doubles.
        assertEquals(48000.0, response.body().get("samplerate"));
        assertEquals("true", response.headers().get("supportQUIC"));
        assertEquals(before + 1, QuicStatistics.getInstance().getCount());
        assertTrue(server.log.stream().anyMatch(l -> l.equals("POST /android/latency")));
    }

    @Test
    public void withQuicOffRequestsGoStraightThroughOkHttp() throws Exception {
        long before = QuicStatistics.getInstance().getCount();

        Response<Map<String, Object>> response = probe("device-h2");

        assertTrue(response.isSuccessful());
        assertNull(response.headers().get("supportQUIC"));
        // An unchanged count shows the request did not take the counted QUIC path.
        assertEquals(before, QuicStatistics.getInstance().getCount());
        assertEquals(2.0, response.body().get("channel_count"));
    }
}
