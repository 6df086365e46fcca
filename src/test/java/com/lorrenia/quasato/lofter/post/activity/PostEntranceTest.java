package com.lorrenia.quasato.lofter.post.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.photoalbum.MatisseActivity;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.publish.SendService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A signed-in user opens the posting entrance; its sheet offers the entries: "Album" opens the album, "Text" the composer. */
@RunWith(RobolectricTestRunner.class)
public class PostEntranceTest {

    @Test
    public void postingEntranceOpensAlbumAndComposer() {
        // The system binds the composer to its publishing service, as it would on a device.
        ComponentName send = new ComponentName(AppHost.app(), SendService.class);
        // Robolectric hands this binder to any bindService for SendService's component; the binder
        // is made by creating the service and calling onBind directly.
        Shadows.shadowOf(AppHost.app()).setComponentNameAndServiceForBindService(send,
                Robolectric.buildService(SendService.class).create().get().onBind(new Intent().setComponent(send)));
        // Grants the app storage write permission, so a check for it succeeds.
        Shadows.shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        tapEntry(R.string.post_entry_album);
        Activity album = AppHost.follow(a -> a instanceof MatisseActivity, 10_000);
        assertTrue("showing " + album, album instanceof MatisseActivity);
        // Finishes the album before the second `tapEntry` opens the link from the top activity.
        album.finish();

        // Keeps the entrance `tapEntry` returns, so it can be checked to be finishing once the
        // composer opens.
        Activity shown = tapEntry(R.string.post_entry_text);
        Activity composer = AppHost.follow(a -> a instanceof PicassoActivity, 10_000);
        assertTrue("showing " + composer, composer instanceof PicassoActivity);
        assertTrue(shown.isFinishing());
        // A text alone is enough to send.
        ((EditText) composer.findViewById(R.id.writing_edit_view)).setText("hello");
        // Only text has been entered, so an enabled next button shows that text alone is enough.
        assertTrue(composer.findViewById(R.id.btn_next).isEnabled());
    }

    /** Opens the posting entrance and taps its entry with this label. */
    private static Activity tapEntry(int labelId) {
        UrlRouter.INSTANCE.openUrl(AppHost.top(), "sm://posting", null);
        Activity shown = AppHost.follow(a -> a instanceof PostEntranceActivity, 10_000);
        // Gives the entrance 4000 ms to settle so its sheet fragment has been added before it is
        // looked up by tag.
        AppHost.follow(null, 4_000);
        assertTrue("showing " + shown, shown instanceof PostEntranceActivity);

        DialogFragment sheet = (DialogFragment) ((FragmentActivity) shown).getSupportFragmentManager()
                .findFragmentByTag("CreateEntranceDialogFragment");
        assertNotNull(sheet);
        RecyclerView list = sheet.getView().findViewById(R.id.rv_content_dialog_create_entrance);
        // A RecyclerView creates no child rows until it is measured and laid out; here width is
        // exactly 1080 and height at most 1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Lays out at the measured height, so only rows that fit exist as children; an entry past
        // 1920 px would not be found.
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        String label = shown.getString(labelId);
        View entry = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name_view_create_entrance_item);
            // Keeps the last row whose name equals the label; `contentEquals` compares the String
            // with the row's CharSequence text.
            if (label.contentEquals(name.getText())) entry = list.getChildAt(i);
        }
        assertNotNull("no entry " + label, entry);
        entry.performClick();
        // Returns the entrance activity, not the screen the click opens.
        return shown;
    }
}
