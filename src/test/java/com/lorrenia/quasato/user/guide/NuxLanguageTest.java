/*
 * Checks both places where a content language can be chosen: the onboarding language step and the
 * home tab's language dialog. Each test signs in and notes the log position, opens the list and
 * polls until at least two rows are laid out. It finds the row whose model code is es through its
 * view holder and clicks its card, then checks the update POST and the stored content language.
 * The home-tab test turns on a content-config flag that shows the language button, and reset turns
 * it off after each test.
 */
package com.lorrenia.quasato.user.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.language.LanguageItemHolder;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.adapter.NuxLanguageAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.BaseRoutes;

/** The onboarding's content-language step lists the server's languages and sends the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class NuxLanguageTest {

    /**
     * Copies the log before slicing, so the returned list does not change as requests arrive.
     */
    private static List<String> sent(int from) {
        List<String> all = new ArrayList<>(AppHost.server().log);
        return all.subList(from, all.size());
    }

    @Test
    public void tappedLanguageIsSentToTheServer() {
        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        int from = AppHost.server().log.size();
        Activity nux = AppHost.start(new Intent(AppHost.app(), NuxLanguageActivity.class), a -> a instanceof NuxLanguageActivity);
        RecyclerView list = nux.findViewById(R.id.rcc_recycler);
        // Waits for at least two rows, checking every 100 ms for up to 40 tries.
        for (int i = 0; i < 40 && list.getChildCount() < 2; i++) AppHost.idle(100);
        assertTrue(sent(from).toString(), sent(from).contains("GET /users/language"));

        View spanish = null;
        // Only the rows currently laid out are searched. If the es row were not among them, the
        // assertion below reports the row count.
        for (int i = 0; i < list.getChildCount(); i++) {
            NuxLanguageAdapter.NuxLanguageViewHolder row =
                    (NuxLanguageAdapter.NuxLanguageViewHolder) list.getChildViewHolder(list.getChildAt(i));
            // The click goes to the holder's card view, not the row's root view.
            if ("es".equals(row.getModel().code)) spanish = row.getMCardView();
        }
        assertNotNull("rows: " + list.getChildCount(), spanish);
        spanish.performClick();
        AppHost.follow(null, 4_000);

        assertTrue(sent(from).toString(), sent(from).contains("POST /users/language/update"));
        // startsWith accepts any stored code that begins with es.
        assertTrue(AppPreferences.INSTANCE.getContentLanguageCode(), AppPreferences.INSTANCE.getContentLanguageCode().startsWith("es"));
    }

    @After
    public void reset() {
        // Written after every test, so a true left by the home-tab test never reaches a later one.
        BaseRoutes.contentConfig().put("show_language_content", false);
    }

    /** The home tab's content-language dialog: the language picked there is sent to the server. */
    @Test
    public void homeTabLanguagePickIsSentToTheServer() {
        // the content config shows the home tab's language button (the login refetches it)
        BaseRoutes.contentConfig().put("show_language_content", true);
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
        // The flag reaches the screen through the config that the login refetches, so this wait
        // lets that answer arrive before the button is clicked.
        AppHost.follow(null, 3_000);
        // Taken after sign-in settles, so language requests made during login are not counted.
        int from = AppHost.server().log.size();
        main.findViewById(R.id.iv_content_language).performClick();
        AppHost.idle(300);
        // The dialog is a fragment added under the tag contentLang. A null here means the button
        // did not open it.
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("contentLang");
        assertNotNull(dialog);
        RecyclerView list = dialog.getView().findViewById(R.id.rcy_content_language_list);
        // Same polling as the onboarding test: at least two rows, for up to about 4 s.
        for (int i = 0; i < 40 && list.getChildCount() < 2; i++) AppHost.idle(100);

        View spanish = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            LanguageItemHolder row = (LanguageItemHolder) list.getChildViewHolder(list.getChildAt(i));
            if ("es".equals(row.getItem().code)) spanish = row.getCardRoot();
        }
        assertNotNull("rows: " + list.getChildCount(), spanish);
        spanish.performClick();
        AppHost.follow(null, 4_000);

        assertTrue(sent(from).toString(), sent(from).contains("POST /users/language/update"));
        assertTrue(AppPreferences.INSTANCE.getContentLanguageCode(), AppPreferences.INSTANCE.getContentLanguageCode().startsWith("es"));
    }
}
