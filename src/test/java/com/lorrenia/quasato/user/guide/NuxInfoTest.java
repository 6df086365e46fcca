package com.lorrenia.quasato.user.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.view.InputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * J08: the new user's profile step (opened after a first sign-in) loads what the server knows, and saving a
 * name and gender without a photo (the photo prompt closed) sends the profile edit and closes the step; the
 * account then holds the gender as the number the app's user bean reads, and keeps its e-mail (none was picked).
 */
@RunWith(RobolectricTestRunner.class)
public class NuxInfoTest {

    @Test
    public void savedProfileReachesTheServer() throws Exception {
        AppHost.launch(a -> a instanceof MainActivity);
        String id = AppHost.signIn();
        String email = user(id).get("email").getAsString();
        int from = AppHost.server().log.size();
        Activity nux = AppHost.start(new Intent(AppHost.app(), NuxInfoActivity.class), a -> a instanceof NuxInfoActivity);
        AppHost.idle(500);
        List<String> sent = new ArrayList<>(AppHost.server().log);
        sent = sent.subList(from, sent.size());
        assertTrue(sent.toString(), sent.contains("GET /sm/user/third"));

        ((InputEditText) nux.findViewById(R.id.et_stage_name)).setText("Ann" + System.nanoTime() % 100000);
        ((RadioButton) nux.findViewById(R.id.gender_female)).setChecked(true);
        nux.findViewById(R.id.tv_save).performClick();
        AppHost.idle(300);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.img_close_dialog).performClick();
        AppHost.follow(a -> nux.isFinishing(), 6_000);

        sent = new ArrayList<>(AppHost.server().log);
        assertTrue(sent.toString(), sent.subList(from, sent.size()).contains("POST /users/profile/edit"));
        assertTrue(nux.isFinishing());
        assertEquals(2, user(id).get("gender").getAsInt());
        assertEquals(email, user(id).get("email").getAsString());
    }

    /** The account as the server answers it to the app (GET /users/{id}). */
    private static JsonObject user(String id) throws Exception {
        URL url = new URL(AppHost.server().baseUrl() + "users/" + id);
        return new JsonParser().parse(new String(url.openStream().readAllBytes(), "UTF-8")).getAsJsonObject();
    }
}
