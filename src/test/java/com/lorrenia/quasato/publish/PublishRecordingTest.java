/*
 * Both tests save a Recording through RecordingRepository, backed by a real 4 KB file under the
 * app's record directory, and open SaveLocalPostActivity by its local id. The first test posts it.
 * Robolectric only records service start requests, so the test finds the recorded
 * BackgroundService intent, runs the service by hand, and polls UploadTaskManager until the task
 * stops publishing. The second test taps re-record on a song the server does not know, and checks
 * the request and the loading view.
 */
package com.lorrenia.quasato.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.publish.upload.BackgroundService;
import com.lorrenia.quasato.publish.upload.UploadTaskManager;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A saved recording, posted with a description, is registered and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PublishRecordingTest {

    @Test
    public void savedRecordingIsRegisteredAndUploaded() throws Exception {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        Recording rec = new Recording();
        rec.setUserId(AppHost.signIn());
        // The nanoTime folder keeps each run's file apart from files left by earlier tests.
        File media = new File(MediaFileUtils.getRecordDir(main), System.nanoTime() + "/a.m4a");
        media.getParentFile().mkdirs();
        // Writes 4096 bytes so the media file exists with a non-zero size; its content is not read
        // by the test.
        Files.write(media.toPath(), new byte[4096]);
        rec.setFilePath(media.getPath());
        rec.setSongId("1001");
        rec.setRecordingTime(System.currentTimeMillis());
        rec.setDuration(30_000L);
        rec.setSingComplete(true);
        // The local id returned here opens the post page and later finds both the upload task and
        // the stored recording.
        long id = RecordingRepository.getInstance().saveRecording(rec);

        ActivityJumpUtil.openSaveLocalPost(main, id);
        Activity post = AppHost.follow(a -> a instanceof SaveLocalPostActivity, 10_000);
        ((EditText) post.findViewById(R.id.aet_desc)).setText("take one");
        post.findViewById(R.id.abtn_post).performClick();
        Intent started = null; // the system starts the service
        // Drains every recorded start request and keeps the last one aimed at BackgroundService,
        // skipping services the launch started.
        for (Intent i; (i = Shadows.shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            if (String.valueOf(i.getComponent()).contains("BackgroundService")) started = i;
        }
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, started);
        // Runs the service's onCreate and then onStartCommand with flags 0 and start id 1.
        service.create().startCommand(0, 1);
        UploadTaskManager tasks = UploadTaskManager.getInstance();
        // Polls at most 300 times with 100 ms idles, about 30 seconds, while the task is still
        // publishing. It then idles one more second before the service is destroyed.
        for (int i = 0; i < 300 && tasks.getTask(id).state.isPublishing(); i++) AppHost.idle(100);
        AppHost.idle(1000);
        service.destroy();

        // The server-assigned recording id is read back from the repository, because the upload
        // path below contains it.
        String recordingId = RecordingRepository.getInstance().findRecordingById(id).getRecordingId();
        List<String> log = AppHost.server().log;
        // containsAll checks that all three requests happened, in any order; the whole log is
        // printed on failure.
        assertTrue(log + "", log.containsAll(List.of("POST /recordings", "POST /media", "PUT /upload/media/" + recordingId)));
        assertTrue(tasks.getTask(id).state.isSuccess());
    }

    /** Re-record of a saved recording whose song detail request fails: the loading view shown for it goes away. */
    @Test
    public void failedReRecordRequestHidesLoading() throws Exception {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        Recording rec = new Recording();
        rec.setUserId(AppHost.signIn());
        File media = new File(MediaFileUtils.getRecordDir(main), System.nanoTime() + "/a.m4a");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), new byte[4096]);
        rec.setFilePath(media.getPath());
        rec.setSongId("9977"); // a song the server does not know: GET /songs/9977 answers 404
        rec.setRecordingTime(System.currentTimeMillis());
        rec.setDuration(30_000L);
        rec.setSingComplete(true);
        long id = RecordingRepository.getInstance().saveRecording(rec);

        ActivityJumpUtil.openSaveLocalPost(main, id);
        Activity post = AppHost.follow(a -> a instanceof SaveLocalPostActivity, 10_000);
        // Tapping re-record makes the page request the song's details, which fail for this id.
        post.findViewById(R.id.abtn_re_record).performClick();
        AppHost.follow(null, 4_000);
        assertTrue(AppHost.server().log + "", AppHost.server().log.contains("GET /songs/9977"));
        // After the failed request the loading view must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, post.findViewById(R.id.lv_loading).getVisibility());
    }
}
