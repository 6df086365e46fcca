package com.lorrenia.quasato.user.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.adapter.NuxLanguageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J08: the onboarding's content-language step lists the server's languages and sends the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class NuxLanguageTest {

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
        for (int i = 0; i < 40 && list.getChildCount() < 2; i++) AppHost.idle(100);
        assertTrue(sent(from).toString(), sent(from).contains("GET /users/language"));

        View spanish = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            NuxLanguageAdapter.NuxLanguageViewHolder row =
                    (NuxLanguageAdapter.NuxLanguageViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if ("es".equals(row.getModel().code)) spanish = row.getMCardView();
        }
        assertNotNull("rows: " + list.getChildCount(), spanish);
        spanish.performClick();
        AppHost.follow(null, 4_000);

        assertTrue(sent(from).toString(), sent(from).contains("POST /users/language/update"));
        assertTrue(AppPreferences.INSTANCE.getContentLanguageCode(), AppPreferences.INSTANCE.getContentLanguageCode().startsWith("es"));
    }
}
