package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.publish.SendService;
import com.lorrenia.quasato.tweet.draft.TweetDraft;
import com.lorrenia.quasato.tweet.draft.TweetDraftUtilsKt;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** J30: when the photo of a post can't be uploaded, nothing is published and the post stays as a failed draft. */
@RunWith(RobolectricTestRunner.class)
public class PublishFailureTest {

    @Test
    public void failedPublishKeepsTheDraft() throws Exception {
        ComponentName send = new ComponentName(AppHost.app(), SendService.class);
        Shadows.shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(send,
                Robolectric.buildService(SendService.class).create().get().onBind(new Intent().setComponent(send)));
        Activity main = AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        File photo = new File(AppHost.app().getCacheDir(), "gone_photo.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        ActivityJumpUtil.openPicassoCaptureWithAlbum(main, null, Collections.singletonList(photo.getPath()));
        Activity composer = AppHost.follow(a -> a instanceof PicassoActivity, 10_000);
        AppHost.follow(null, 3_000);
        String text = "lost photo " + System.nanoTime();
        ((EditText) composer.findViewById(R.id.writing_edit_view)).setText(text);
        photo.delete(); // removed from the phone before it is sent
        int from = AppHost.server().log.size();
        composer.findViewById(R.id.btn_next).performClick();
        boolean kept = false;
        for (int i = 0; i < 100 && !kept; i++) {
            AppHost.follow(null, 100);
            for (TweetDraft d : TweetDraftUtilsKt.getUnpublishedStateTwoDrafts()) kept |= text.equals(d.getContent().getText());
        }

        assertTrue("no failed draft kept", kept);
        assertFalse(AppHost.server().log.subList(from, AppHost.server().log.size()).contains("POST /sm/publish/image"));
    }
}
