package com.lorrenia.quasato.user.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenia.quasato.AppHost;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.childrenprotect.CheckAgeActivity;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.login.LoginPageActivity;
import com.lorrenia.quasato.user.view.InputEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * After an e-mail sign-up from the sign-in page, the new user's profile step loads what the server knows, and
 * saving a name and gender without a photo (the photo prompt closed) sends the profile edit and closes the step;
 * the account then holds the gender as the number the app's user bean reads, and keeps its e-mail (none was
 * picked). The steps after it (age, contacts, friends) end on the main screen, signed in as the new user.
 */
@RunWith(RobolectricTestRunner.class)
public class NuxInfoTest {

    @Test
    public void savedProfileReachesTheServer() throws Exception {
        Activity page = AppHost.open("sm://login_page", a -> a instanceof LoginPageActivity);
        String email = "nux" + System.nanoTime() + "@example.com";
        Activity register = AppHost.signUpByEmail(page, email);
        ((InputEditText) register.findViewById(R.id.et_email_input)).setText("secret1");
        register.findViewById(R.id.btw_email_confirm).performClick();
        AppHost.follow(a -> register.isFinishing(), 6_000);
        String id = UserManager.INSTANCE.getCurrentUserId();
        int from = AppHost.server().log.size();
        AppHost.result(register, page);

        Activity nux = AppHost.follow(a -> a instanceof NuxInfoActivity, 10_000);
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

        AppHost.result(nux, page);
        Activity gate = AppHost.follow(a -> a instanceof CheckAgeActivity, 10_000);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        ((DatePicker) gate.findViewById(R.id.date_picker))
                .updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        gate.findViewById(R.id.age_store).performClick();
        Activity contacts = AppHost.follow(a -> a instanceof NuxGuideContactsActivity, 10_000);
        contacts.findViewById(R.id.btn_next).performClick();
        Activity friends = AppHost.follow(a -> a instanceof NuxGuideFriendsActivity, 10_000);
        RecyclerView list = friends.findViewById(R.id.rv_friends);
        for (int i = 0; i < 40 && list.getChildCount() == 0; i++) AppHost.idle(100);
        friends.findViewById(R.id.btn_next).performClick();
        Activity main = AppHost.follow(a -> a instanceof MainActivity && friends.isFinishing(), 10_000);
        assertTrue("showing " + main, main instanceof MainActivity);
        assertEquals(id, UserManager.INSTANCE.getCurrentUserId());
        assertFalse(UserManager.INSTANCE.isAnonymous());
    }

    /** The account as the server answers it to the app (GET /users/{id}). */
    private static JsonObject user(String id) throws Exception {
        URL url = new URL(AppHost.server().baseUrl() + "users/" + id);
        return new JsonParser().parse(new String(url.openStream().readAllBytes(), "UTF-8")).getAsJsonObject();
    }
}
