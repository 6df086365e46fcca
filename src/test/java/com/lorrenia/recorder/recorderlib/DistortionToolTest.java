package com.lorrenia.recorder.recorderlib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.bean.SongBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device calibration screen, opened as the recorder opens it (launch with the song, for recording),
 * shows the first of its modes, and starting the test with no headset plugged asks for one.
 */
@RunWith(RobolectricTestRunner.class)
public class DistortionToolTest {

    @Test
    public void calibrationStartsAtModeOneAndAsksForAHeadset() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        SongBean song = new SongBean();
        song.id = "5001";
        song.title = "Morning Light";
        SMDistortionToolActivity.launch(main, new SMMediaBean().setSong(song), 10001);
        Activity shown = AppHost.follow(a -> a instanceof SMDistortionToolActivity, 10_000);
        assertTrue("showing " + shown, shown instanceof SMDistortionToolActivity);

        TextView mode = shown.findViewById(com.lorrenia.quasato.R.id.tv_distortion_mode);
        assertTrue(mode.getText().toString(), mode.getText().toString().endsWith(" 1"));
        shown.findViewById(com.lorrenia.quasato.R.id.record_btn).performClick();
        AppHost.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
