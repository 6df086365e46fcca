package com.lorrenia.quasato.profile.blocklist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.detail.BgmPageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ConcurrentHashMap;

import stubserver.InteractRoutes;

/** J45: Settings, "Blocked users" lists whom the user blocked; unblocking one sends the unblock to the server. */
@RunWith(RobolectricTestRunner.class)
public class BlockListTest {

    @Test
    public void blockListShowsAndUnblocks() {
        Activity main = AppHost.launch(a -> a.getClass().getSimpleName().equals("MainActivity"));
        String me = AppHost.signIn();
        InteractRoutes.blocks().computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet()).add("9002");
        UrlRouter.INSTANCE.openUrl(main, "sm://setting", null);
        Activity settings = AppHost.follow(a -> a.getClass().getSimpleName().equals("SettingsActivity"), 10_000);
        settings.findViewById(R.id.rl_settings_chatblocklist).performClick();
        Activity list = AppHost.follow(a -> a instanceof BlockUserListActivity, 5000);
        AppHost.follow(a -> BgmPageTest.shows(a.getWindow().getDecorView(), "Tomas"), 8000);
        assertTrue("showing " + list, list instanceof BlockUserListActivity);
        assertTrue(BgmPageTest.shows(list.getWindow().getDecorView(), "Tomas"));

        View unblock = list.findViewById(R.id.tv_unblock);
        unblock.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.follow(a -> !InteractRoutes.blocks().get(me).contains("9002"), 8000);

        assertTrue(AppHost.server().log.toString(), AppHost.server().log.contains("POST /users/9002/block"));
        assertFalse(InteractRoutes.blocks().get(me).contains("9002"));
    }
}
