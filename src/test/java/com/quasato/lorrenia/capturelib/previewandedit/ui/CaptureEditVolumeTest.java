package com.quasato.lorrenia.capturelib.previewandedit.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.lorrenia.quasato.AppHost;
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.util.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J28: the editor a finished capture opens (as CaptureFragment.startEdit starts it) opens its volume sheet with both
 * volume controls. Recording itself needs the native video engine, so the editor is started with the capture's info.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureEditVolumeTest {

    @Test
    public void volumeSheetOpens() {
        AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        AppHost.signIn();
        Intent intent = new Intent(AppHost.app(), CaptureEditActivity.class)
                .putExtra("extra_capture_info", new CaptureInfo(MediaUtils.INSTANCE.createCaptureDir(), 1, 1));
        Activity edit = AppHost.start(intent, a -> a instanceof CaptureEditActivity);
        AppHost.follow(null, 3_000);

        edit.findViewById(R.id.ll_change_volume_capturelib_fragment_edit).performClick();
        AppHost.follow(null, 1_500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing() && d.findViewById(R.id.voice_volume) != null
                && d.findViewById(R.id.music_volume) != null);
        d.findViewById(R.id.tv_done).performClick();
        AppHost.follow(null, 1_500);
        assertTrue(!d.isShowing());
    }
}
