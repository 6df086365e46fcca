/*
 * Walks from the main screen through sign-in, the Me tab and profile edit into the album, using
 * AppHost's launch, follow, idle and server together with AlbumViews' cells and tap. The outside
 * picker and the crop step are answered by hand: a PNG written to the cache directory goes back
 * through onActivityResult with the request code the screen used, and the crop screen's own result
 * is then handed back the same way. Checks read the stub server's request log and count the
 * album's photo cells.
 */
package com.lorrenia.quasato.album;

import static com.lorrenia.quasato.AppHost.*;
import static com.lorrenia.quasato.album.AlbumViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.afollestad.materialdialogs.*;
import com.lorrenia.quasato.R;
import java.io.File;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Me tab, Edit profile, album: a picture picked (the outside picker answers with a file) and cropped
 * reaches the server and shows; selected and deleted, it is gone. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    @Test
    public void pickedPhotoIsUploadedShownAndDeleted() throws Exception {
        Activity main = launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        follow(null, 5_000);
        signIn();
        main.findViewById(R.id.main_tab_me).performClick();
        follow(null, 5_000);
        main.findViewById(R.id.btn_profile_action).performClick();
        follow(null, 5_000).findViewById(R.id.item_album).performClick();
        Activity album = follow(a -> a instanceof AlbumActivity, 9_000);
        // Waits until the album screen has loaded before tapping its add cell.
        follow(null, 3_000); // the album loaded from the server
        cells(album, R.id.album_add_iv).get(0).performClick();
        AlbumAddActivity add = (AlbumAddActivity) follow(a -> a instanceof AlbumAddActivity, 5_000);
        tap(ShadowDialog.getLatestDialog(), add.getString(R.string.choose_from_library));
        idle(100);
        File png = new File(add.getCacheDir(), "picked.png");
        // Writes a real 400 by 300 PNG so the crop screen has a decodable picture to load.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, 1), "png", png);
        // The request code comes from the launch the screen recorded; -1 is the value of
        // Activity.RESULT_OK.
        add.onActivityResult(shadowOf(add).getNextStartedActivityForResult().requestCode, -1, new Intent().setData(Uri.fromFile(png)));
        // The screen starts the crop step for a result right after the picked file arrives, and
        // this code is kept to route the crop's result back.
        int crop = shadowOf(add).getNextStartedActivityForResult().requestCode;
        Activity clip = follow(null, 5_000); // the app's crop screen, its picture loaded
        clip.findViewById(R.id.tv_choose_view_clip_image_layout).performClick();
        // Polls for up to 50 × 100 ms = 5 s until the crop screen finishes, so its result code and
        // intent are set before they are read.
        for (int i = 0; i < 50 && !clip.isFinishing(); i++) idle(100);
        add.onActivityResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        follow(null, 5_000);
        List<String> log = server().log;
        // Passes the whole request log as the failure message, so a missing upload shows what was
        // sent instead.
        assertTrue(log.toString(), log.contains("POST /photo/upload"));
        assertEquals(1, cells(album, R.id.album_photo_iv).size());

        // The top-right button is tapped before the cell is selected and again after it; the
        // second tap leads to the dialog whose positive button is confirmed below.
        album.findViewById(R.id.right_tv).performClick();
        idle(300);
        cells(album, R.id.album_photo_iv).get(0).performClick();
        album.findViewById(R.id.right_tv).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        follow(null, 5_000);
        // The DELETE path carries the photo's id, which the test never learns, so only the prefix
        // is matched.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.startsWith("DELETE /photos/")));
        assertEquals(0, cells(album, R.id.album_photo_iv).size());
    }
}
