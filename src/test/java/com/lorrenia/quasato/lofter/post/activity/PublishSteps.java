/*
 * Shared steps for the publish tests. openComposerWithPhoto binds the send service, signs in,
 * writes a small JPEG into the cache and hands it to the album route until the composer shows.
 * sendImagePost builds on it: it types the text, taps send, and polls until the publish request is
 * logged and the job queue is idle.
 */
package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.publish.JobManager;
import com.lorrenia.quasato.general.publish.SendService;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** A signed-in user sends an album photo with a text. */
final class PublishSteps {
    /** The requests from the tap on send to the end of the publish job. */
    static List<String> sendImagePost(String text) throws Exception {
        var composer = openComposerWithPhoto();
        ((EditText) composer.findViewById(R.id.writing_edit_view)).setText(text);
        var log = AppHost.server().log;
        // Remembers where the server log ends, so only requests caused by the send tap are
        // searched and returned.
        long from = log.size();
        composer.findViewById(R.id.btn_next).performClick();
        // Polls up to 300 times, each round advancing the app by 100 ms (about 30 s in all). It
        // stops once the publish request has appeared and JobManager reports idle; on timeout it
        // falls through to the assertion below.
        for (int i = 0; i < 300 && !(log.stream().skip(from).anyMatch("POST /sm/publish/image"::equals)
                && JobManager.INSTANCE.isIdle()); i++) {
            AppHost.follow(null, 100);
        }
        assertTrue(composer.isFinishing());
        return log.stream().skip(from).toList();
    }

    /** The composer, opened from the album with one photo. */
    static Activity openComposerWithPhoto() throws Exception {
        // Robolectric does not start services for bindService on its own, so the binder of a
        // freshly created SendService is registered for that component, letting the composer bind
        // to it.
        var bind = new Intent(AppHost.app(), SendService.class);
        Shadows.shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(SendService.class).create().get().onBind(bind));
        var main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        var photo = new File(main.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 64x48 bitmap at JPEG quality 90 serves as the photo; the try block closes
            // the stream before the path is handed on.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityJumpUtil.openPicassoCaptureWithAlbum(main, null, List.of(photo.getPath()));
        var composer = AppHost.follow(a -> a instanceof PicassoActivity, 10_000);
        // After the composer is found, four more seconds let it finish loading the photo before it
        // is returned.
        AppHost.follow(null, 4_000);
        assertTrue(composer instanceof PicassoActivity);
        return composer;
    }
}
