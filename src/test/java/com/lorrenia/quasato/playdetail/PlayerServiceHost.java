package com.lorrenia.quasato.playdetail;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.net.Uri;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.player.PlayerController;
import com.lorrenia.quasato.player.QuasaToPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import stubserver.BrowseRoutes;

/**
 * What Android does for the player tests and Robolectric doesn't: binding QuasaToPlayerService hands back the
 * service's own binder, and MediaPlayer knows the recordings' media (15 s long).
 */
final class PlayerServiceHost {
    private PlayerServiceHost() {
    }

    /** Seeds a recording of a new song with this title at the server stand-in; returns its id. */
    static String seed(String title, String mediaType) {
        Map<String, Object> rec = BrowseRoutes.addRecording(BrowseRoutes.user("9101", "Ana"),
                BrowseRoutes.song("51" + title.length(), title, "Sol"), mediaType);
        String id = String.valueOf(((Map<?, ?>) rec.get("recording")).get("id"));
        String url = mediaUrl(id);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppHost.app(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(15000, 0));
        return id;
    }

    static String mediaUrl(String id) {
        return AppHost.server().baseUrl() + "media/recordings/" + id + ".m4a";
    }

    /** Drops any player service an earlier test left bound, and lets the next bind reach a new one. */
    static void bind() {
        PlayerController.getInstance().stopPlayService();
        QuasaToPlayerService service = Robolectric.setupService(QuasaToPlayerService.class);
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppHost.app(), QuasaToPlayerService.class), service.onBind(null));
    }
}
