package com.lorrenia.quasato.user.guide;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.view.InputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J08: the new user's profile step (opened after a first sign-in) loads what the server knows, and saving a
 * name and gender without a photo (the photo prompt closed) sends the profile edit and closes the step.
 */
@RunWith(RobolectricTestRunner.class)
public class NuxInfoTest {

    @Test
    public void savedProfileReachesTheServer() {
        AppHost.launch(a -> a instanceof MainActivity);
        AppHost.signIn();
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
    }
}
