/*
 * Drives the camera screen with AppHost's statics imported. It first sets up what the system would
 * supply: the needed permissions, a bound downloader service and a media player that reports a 15
 * s clip for any source. After sign-in it picks the seed song from the music picker, then checks
 * the file download request and the name the camera shows. Finally it opens and closes the
 * count-down and music-cut dialogs. tap, shown and song keep the steps short, and every tap is
 * followed by up to 1.5 s of follow.
 */
package com.quasato.lorrenia.capturelib.capture.ui;

import static com.lorrenia.quasato.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.TextView;
import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.quasato.lorrenia.capturelib.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** A song used from the camera's music picker is downloaded and named there; count-down and music cut open. */
@RunWith(RobolectricTestRunner.class)
public class CaptureDialogsTest {
    @Test
    public void cameraScreenDialogsOpen() {
        shadowOf(app()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // the system's part: the downloader's service binds, the media player plays
        ComponentName dl = new ComponentName(app(), SeparateProcessService.class);
        // Binding to SeparateProcessService's component returns the binder of a service instance
        // set up here, in the test.
        shadowOf(app()).setComponentNameAndServiceForBindService(dl,
                Robolectric.setupService(SeparateProcessService.class).onBind(new Intent().setComponent(dl)));
        // MediaInfo takes a duration of 15000 ms and a preparation delay of 0 for every data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(15_000, 0));
        launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        signIn();
        Activity cam = open("sm://publish/capture", a -> a instanceof CaptureActivity);
        follow(null, 4_000);
        tap(cam.findViewById(R.id.ll_choose_music_capturelib_fragment_capture));
        Activity picker = follow(null, 5_000);
        View list = picker.getWindow().getDecorView();
        tap(song(list));
        // The log is cleared just before the use tap, so the GET check below only sees requests
        // made from that tap onward.
        server().log.clear();
        tap(song(list).findViewById(R.id.tv_sing));
        follow(a -> picker.isFinishing(), 10_000);
        assertTrue(server().log.toString(), server().log.contains("GET /bgm/file/501.wav"));
        // This hands the picker's result code and result intent to the camera screen's
        // onActivityResult.
        shadowOf(cam).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        follow(null, 3_000);
        TextView music = cam.findViewById(R.id.tv_choose_music_capturelib_fragment_capture);
        assertEquals("Morning Walk", music.getText().toString());

        tap(cam.findViewById(R.id.iv_count_down_capturelib_fragment_capture));
        // shown asserts that the latest dialog is showing and holds the given view before its
        // close button is tapped.
        tap(shown(R.id.v_content_capturelib_dialog_count_down).findViewById(R.id.iv_close));
        tap(cam.findViewById(R.id.iv_cut_music_capturelib_fragment_capture));
        tap(shown(R.id.bgm_cut).findViewById(R.id.tv_done));
    }

    private static void tap(View v) {
        v.performClick();
        follow(null, 1_500);
    }

    /**
     * This only looks at the most recently created dialog, so it must be called right after the
     * tap that opens the expected one.
     */
    private static Dialog shown(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && d.findViewById(id) != null);
        return d;
    }

    /**
     * The row is taken as two parents up from the first view whose text is "Morning Walk". If the
     * song is not listed, found.get(0) throws.
     */
    private static View song(View list) { // the list row of the seed song
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        list.findViewsWithText(found, "Morning Walk", View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent().getParent();
    }
}
