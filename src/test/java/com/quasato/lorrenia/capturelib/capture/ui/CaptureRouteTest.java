/*
 * For a signed-in user with camera, audio and storage permissions granted, opens the capture link
 * and checks the record button is visible. It then opens and closes the filter sheet, taps choose
 * music, and waits for PickbgmActivity. The request check uses the log length taken before the
 * tap, so only the picker's own requests count toward finding "GET /bgm/main".
 */
package com.quasato.lorrenia.capturelib.capture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lorrenia.quasato.AppHost;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.pickbgm.PickbgmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * For a signed-in user, the capture link opens the camera screen with its record button; its filter button opens the
 * filter sheet; "choose music" there opens the music picker, which loads the music library from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureRouteTest {

    @Test
    public void captureLinkShowsCameraAndMusicPicker() {
        Shadows.shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        AppHost.signIn();
        Activity shown = AppHost.open("sm://publish/capture", a -> a instanceof CaptureActivity);
        // Following for 4 s lets the camera screen finish setting up before its views are read.
        AppHost.follow(null, 4_000);

        assertTrue("showing " + shown, shown instanceof CaptureActivity);
        View record = shown.findViewById(R.id.rbtn_record_capturelib_fragment_capture);
        assertEquals(View.VISIBLE, record.getVisibility());
        shown.findViewById(R.id.iv_filter_capturelib_fragment_capture).performClick();
        AppHost.follow(null, 1_500);
        // The latest dialog is taken to be the filter sheet, and the check on its rv_content list
        // confirms it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing() && sheet.findViewById(R.id.rv_content_capturelib_dialog_filter) != null);
        sheet.findViewById(R.id.tv_close_capturelib_dialog_filter).performClick();
        // The sheet is closed before choose music is tapped, so the tap reaches the camera screen.
        AppHost.follow(null, 1_500);

        // This is the log length before choose music; the subList below starts here.
        int before = AppHost.server().log.size();
        shown.findViewById(R.id.ll_choose_music_capturelib_fragment_capture).performClick();
        Activity picker = AppHost.follow(a -> a instanceof PickbgmActivity, 10_000);
        // Another 4 s after the picker shows gives its request for the music library time to reach
        // the server log.
        AppHost.follow(null, 4_000);

        assertTrue("showing " + picker, picker instanceof PickbgmActivity);
        assertTrue(AppHost.server().log.toString(),
                AppHost.server().log.subList(before, AppHost.server().log.size()).contains("GET /bgm/main"));
    }
}
