/*
 * Runs the upload client against a local server inside a plain Application. Before each test it
 * initialises the framework, the app config and the upload database, and it destroys the database
 * after. The upload helper starts the batch on a worker thread and blocks on a latch until a
 * callback reports success or error. It returns that outcome as a string and adds the returned job
 * ids to the caller's list. One test checks that a file receives a .jpg path, requested from and
 * sent to the server; the other points the uploader at a dead address and checks that the job is
 * stored as failed.
 */
package com.lorrenia.quasato.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.NetworkManager;
import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.uploader.version2.UploadClient;
import com.lorrenia.quasato.uploader.version2.b.UploadCallback;
import com.lorrenia.quasato.uploader.version2.c.FileInfo;
import com.lorrenia.quasato.uploader.version2.c.NUploadDatabase;
import com.lorrenia.quasato.uploader.version2.c.UploadJob;
import com.lorrenia.quasato.uploader.version2.cos.network.ApiService;
import com.lorrenia.quasato.uploader.version2.cos.network.CosApiHolder;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * Background upload: a file handed to the uploader gets an upload path from the uploader's API, goes to the
 * cloud storage (the server stand-in) and its job is stored as done; a batch that can't get its paths fails with the
 * uploader's error and its job is stored as failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundUploadTest {

    /**
     * The shared server the client talks to. Its request log is read to check what was sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.init(app);
        AppConfig.INSTANCE.initialize("jalebee", false, "7.4.3");
        server = AppHost.server();
        // Only the upload database is registered, under its own name. Job lookups in the tests go
        // through it, and tearDown destroys the FlowManager so the next test initialises it again.
        FlowManager.init(FlowConfig.builder(app)
                .addDatabaseConfig(DatabaseConfig.builder(NUploadDatabase.class).databaseName(NUploadDatabase.NAME).build())
                .build());
    }

    @After
    public void tearDown() {
        FlowManager.destroy();
    }

    /**
     * Writes the text as UTF-8 into a new temp file with a .jpg suffix. The content is only bytes
     * to send, not an image.
     */
    private File photo(String text) throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** Runs the batch off the main thread, as the app does, and waits for its outcome. */
    private String upload(File file, List<Long> ids) throws Exception {
        // A single count, released by whichever callback fires first.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> outcome = new AtomicReference<>();
        // The returned ids are added on the worker thread once the call returns, while the
        // callbacks may report from other threads. Both tests therefore pass a
        // CopyOnWriteArrayList.
        Thread worker = new Thread(() -> ids.addAll(UploadClient.INSTANCE.uploadWithTotalityListener(
                Collections.singletonList(new FileInfo(null, "image", "image/jpeg", file.getPath(), 1)),
                new UploadCallback() {
                    @Override
                    public void onSuccess(List<Long> fileIds) {
                        outcome.set("success");
                        done.countDown();
                    }

                    @Override
                    public void onError(List<Long> fileIds, int code, Throwable error) {
                        outcome.set("error: " + error.getMessage());
                        done.countDown();
                    }

                    @Override
                    public void onProgress(List<Long> fileIds, long progress, long total) {
                    }
                })));
        worker.start();
        // The worker is joined first so ids is filled before the outcome is read. join gives up
        // after 10 s without failing; the latch wait then allows up to 20 s and fails the test if
        // no callback came.
        worker.join(10000);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome.get();
    }

    @Test
    public void fileReachesTheStorageAndItsJobIsDone() throws Exception {
        List<Long> ids = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Log position before the upload, so only the requests this upload makes are inspected.
        int from = server.log.size();

        assertEquals("success", upload(photo("a photo's bytes"), ids));
        List<String> log = server.log.subList(from, server.log.size());

        assertEquals(1, ids.size());
        assertTrue(UploadClient.INSTANCE.isUploadSuccess(ids.get(0)));
        // One path comes back per id; here it is the stored path of the single file.
        List<String> paths = UploadClient.INSTANCE.getUploadUrls(ids);
        assertNotNull(paths);
        assertTrue(paths.get(0).endsWith(".jpg"));
        assertTrue(log.contains("POST /cos/upload-urls"));
        // The storage request may be a PUT or a POST to /cos/<segment>/<path>. The path is
        // inserted into the regex as it stands, so each dot in it matches any character.
        assertTrue(log.stream().anyMatch(l -> l.matches("(PUT|POST) /cos/[^/]+/" + paths.get(0))));
    }

    @Test
    public void withoutUploadPathsTheBatchFailsAndItsJobIsMarkedFailed() throws Exception {
        // The uploader's API is out of reach: nothing listens at this address any more. Its client is built once
        // per process, so this test alone points it there, and puts back the one it had.
        StubServer gone = StubServer.start(0);
        gone.stop();
        // Set before the client below is built, so that client targets the dead address.
        AppPreferences.INSTANCE.setTestUrl(gone.baseUrl());
        // The holder keeps its API client in a lazy delegate. Replacing the delegate's _value
        // swaps the cached client without touching the holder.
        Field delegate = CosApiHolder.class.getDeclaredField("API$delegate");
        delegate.setAccessible(true);
        Object lazy = delegate.get(null);
        Field built = lazy.getClass().getDeclaredField("_value");
        built.setAccessible(true);
        // The previous client is kept so the finally block can put it back for later tests.
        Object before = built.get(lazy);
        // Built after setTestUrl, so this client carries the dead address.
        built.set(lazy, new NetworkManager.ServiceFactory(App.INSTANCE).createService(ApiService.class));
        List<Long> ids = new java.util.concurrent.CopyOnWriteArrayList<>();
        try {
            String outcome = upload(photo("bytes"), ids);

            assertTrue(outcome, outcome.startsWith("error"));
            // ids.get(0) relies on the call having returned a job id even though the batch failed.
            assertEquals(UploadJob.STATE_FAILED, UploadJob.Companion.getUploadJobByID(ids.get(0)).getState());
        } finally {
            // Restores the cached client whether or not the assertions passed.
            built.set(lazy, before);
            AppHost.server();
        }
    }
}
