/*
 * Seeds the stub server with a photo in the signed-in user's album and a recording that user owns.
 * It gives ShadowMediaPlayer media info for the recording's audio URL and binds a freshly set-up
 * player service in place of the stopped one, so the recording page can load. It then goes through
 * the share panel, Edit, Choose from album, the first album cell and choose. It checks the cover
 * POST, the recording's cover_image, the success toast, and that both picking screens are
 * finishing.
 */
package com.lorrenia.quasato.album;

import static com.lorrenia.quasato.AppHost.*;
import static com.lorrenia.quasato.album.AlbumViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.player.QuasaToPlayerService;
import com.lorrenia.quasato.playdetail.PlayDetailActivity;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import stubserver.*;

/** The owner of a recording picks its cover from the album (share panel, Edit, Choose from album). */
@RunWith(RobolectricTestRunner.class)
public class RecordingCoverTest {
    @Test
    public void coverChosenFromAlbumReachesServer() {
        launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = signIn();
        Map<String, Object> photo = ProfileRoutes.addPhoto(me, "127.0.0.1");
        // cover_image is read from this same map at the end, after the cover has been posted.
        Map<String, Object> rec = (Map<String, Object>) BrowseRoutes.addRecording(BrowseRoutes.user(me, "Me"),
                BrowseRoutes.song("5420", "Album Light", "Sol"), "audio").get("recording");
        // Registers a 15000 ms clip with no preparation delay for the URL built from the server
        // base and recording id, so the player has media info for it.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app(),
                Uri.parse(server().baseUrl() + "media/recordings/" + rec.get("id") + ".m4a")), new ShadowMediaPlayer.MediaInfo(15000, 0));
        // Stops the running player service first; the next line then makes bindService for
        // QuasaToPlayerService connect to the binder of a service set up by Robolectric.
        com.lorrenia.quasato.player.PlayerController.getInstance().stopPlayService();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), QuasaToPlayerService.class),
                Robolectric.setupService(QuasaToPlayerService.class).onBind(null));
        Activity page = open("sm://playrecording?recordingId=" + rec.get("id"), a -> a instanceof PlayDetailActivity);
        follow(null, 5_000);
        page.findViewById(R.id.play_detail_more_iv).performClick();
        follow(null, 2_000);
        // The share panel is a DialogFragment looked up by its tag, and tap searches its dialog's
        // window for the Edit row.
        DialogFragment panel = (DialogFragment) ((AppCompatActivity) page).getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        tap(panel.getDialog(), page.getString(R.string.edit_share));
        Activity add = follow(a -> a instanceof AlbumAddActivity, 5_000);
        tap(ShadowDialog.getLatestDialog(), page.getString(R.string.choose_from_album));
        Activity album = follow(a -> a instanceof AlbumActivity, 5_000);
        follow(null, 3_000);
        // The first photo cell is the photo added through ProfileRoutes above, the only one in
        // this album.
        cells(album, R.id.album_photo_iv).get(0).performClick();
        idle(300);
        album.findViewById(R.id.txt_choose).performClick();
        follow(null, 5_000);

        assertTrue(server().log.toString(), server().log.contains("POST /recordings/" + rec.get("id") + "/cover"));
        // The recording's cover must now be exactly the URL of the chosen album photo.
        assertEquals(photo.get("url"), rec.get("cover_image"));
        String done = page.getString(R.string.cover_change_success);
        // The toast's view is searched for a TextView reading the success string; exactly one
        // match is required.
        assertEquals(1, find(ShadowToast.getLatestToast().getView(), v -> v instanceof TextView && done.contentEquals(((TextView) v).getText())).size());
        // Setting the cover must close both the add screen and the album, not just one of them.
        assertTrue(add.isFinishing() && album.isFinishing());
    }
}
