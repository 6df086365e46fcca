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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J28: the camera's filter sheet; a song used from the picker is downloaded, then count-down and music cut open. */
@RunWith(RobolectricTestRunner.class)
public class CaptureDialogsTest {

    @Test
    public void cameraScreenDialogsOpen() {
        shadowOf(app()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        ComponentName dl = new ComponentName(app(), SeparateProcessService.class); // bound as the system would
        shadowOf(app()).setComponentNameAndServiceForBindService(dl,
                Robolectric.setupService(SeparateProcessService.class).onBind(new Intent().setComponent(dl)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15_000, 0)); // the device plays it
        launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        signIn();
        Activity cam = open("sm://publish/capture", a -> a instanceof CaptureActivity);
        follow(null, 4_000);

        tap(cam.findViewById(R.id.iv_filter_capturelib_fragment_capture));
        tap(shown(R.id.rv_content_capturelib_dialog_filter).findViewById(R.id.tv_close_capturelib_dialog_filter));

        tap(cam.findViewById(R.id.ll_choose_music_capturelib_fragment_capture));
        Activity picker = follow(null, 5_000);
        tap(song(picker.getWindow().getDecorView()));
        server().log.clear();
        tap(song(picker.getWindow().getDecorView()).findViewById(R.id.tv_sing));
        follow(a -> picker.isFinishing(), 10_000);
        assertTrue(server().log.toString(), server().log.contains("GET /bgm/file/501.wav"));
        shadowOf(cam).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        follow(null, 3_000);
        TextView music = cam.findViewById(R.id.tv_choose_music_capturelib_fragment_capture);
        assertEquals("Morning Walk", music.getText().toString());

        tap(cam.findViewById(R.id.iv_count_down_capturelib_fragment_capture));
        tap(shown(R.id.v_content_capturelib_dialog_count_down).findViewById(R.id.iv_close));
        tap(cam.findViewById(R.id.iv_cut_music_capturelib_fragment_capture));
        tap(shown(R.id.bgm_cut).findViewById(R.id.tv_done));
    }

    private static void tap(View v) {
        v.performClick();
        follow(null, 1_500);
    }

    private static Dialog shown(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing() && d.findViewById(id) != null);
        return d;
    }

    /** The list row of the seed song. */
    private static View song(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = song(((ViewGroup) v).getChildAt(i));
            if (f != null) return f.getId() == R.id.tv_song ? (View) f.getParent().getParent() : f;
        }
        return v instanceof TextView && "Morning Walk".contentEquals(((TextView) v).getText()) ? v : null;
    }
}
