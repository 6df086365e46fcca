/*
 * Signs in from the main screen, writes one 3000-byte file into the download directory, then
 * reaches the cache page through Settings and checks the shown size. It confirms the clear in the
 * dialog and polls for the file to be deleted before checking the size again.
 */
package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.util.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Settings, "clear cache": the screen shows the size of the downloaded backing tracks; clearing them,
 * confirmed, deletes the files and the size drops to nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @Test
    public void clearingAccompanimentCacheDeletesDownloadedSongs() throws Exception {
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        File dir = new File(MediaFileUtils.getDownloadDir(main));
        dir.mkdirs();
        // Emptying the directory first leaves the file written below as the only one, so the shown
        // size must be exactly 3000 bytes, formatted.
        for (File old : dir.listFiles()) old.delete();
        File song = new File(dir, "song_1001_instrumental.m4a");
        Files.write(song.toPath(), new byte[3000]);

        UrlRouter.INSTANCE.openUrl(main, "sm://setting", null);
        Activity settings = AppHost.follow(a -> a instanceof SettingsActivity, 10_000);
        settings.findViewById(R.id.rl_settings_clearcache).performClick();
        Activity clear = AppHost.follow(a -> a instanceof ClearCacheActivity, 10_000);
        assertTrue("showing " + clear, clear instanceof ClearCacheActivity);
        TextView size = clear.findViewById(R.id.tv_accompany_num);
        assertEquals(FormatUtils.formatSize(3000), size.getText().toString());

        // The click opens the confirmation dialog, which is the latest dialog; its positive button
        // starts the deletion.
        clear.findViewById(R.id.rl_accompany).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls at most 50 times at 100 ms each, about 5 s in all, and stops as soon as the file
        // is gone.
        for (int i = 0; i < 50 && song.exists(); i++) {
            AppHost.idle(100);
        }
        // Gives the page time to refresh its size label after the file has gone.
        AppHost.idle(500);

        assertFalse(song.exists());
        assertEquals(FormatUtils.formatSize(0), size.getText().toString());
    }
}
