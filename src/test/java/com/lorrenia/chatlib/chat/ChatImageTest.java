/*
 * Drives the app end to end under Robolectric to check that a picked image becomes a message the
 * other user sees. It registers B, signs in as A and opens a chat with B through the inbox search.
 * It answers the album picker's ACTION_PICK with a freshly written PNG file, waits for the send
 * call in the server log and checks that the log also holds the file call. It then logs in as B
 * and waits for A's conversation row to show the photo text.
 */
package com.lorrenia.chatlib.chat;

import static com.lorrenia.chatlib.chat.PrivateChatTest.*;
import static com.lorrenia.quasato.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.lorrenia.chatlib.inbox.InboxActivity;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.chatinterfacelib.UserIdEncoder;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sends B a photo from the album (the outside picker answers with a PNG); B's inbox shows it. */
@RunWith(RobolectricTestRunner.class)
public class ChatImageTest {
    @Test
    public void pickedImageReachesTheOtherUser() throws Exception {
        Activity main = launch(x -> x.getClass().getSimpleName().equals("MainActivity"));
        String mb = "b" + System.nanoTime() + "@x.com";
        String b = registerEmail(mb, "secret1");
        String a = UserIdEncoder.INSTANCE.encodeUserId(signIn());
        main.findViewById(R.id.main_tab_message).performClick();
        follow(x -> main.findViewById(R.id.message_chat) != null, 5000);
        Activity create = tap(tap(main, R.id.message_chat, InboxActivity.class), R.id.img_create, Activity.class);
        EditText search = create.findViewById(R.id.edit_search);
        search.setText(b);
        // Action 3 is EditorInfo.IME_ACTION_SEARCH, which runs the search for B's id.
        search.onEditorAction(3);
        RecyclerView found = create.findViewById(R.id.contentcontainer_content);
        follow(x -> found.getChildCount() > 0, 8000);
        found.getChildAt(0).performClick();
        Activity chat = tap(create, R.id.btn_create, ChatActivity.class);
        chat.findViewById(R.id.more_function_button).performClick();
        RecyclerView functions = chat.findViewById(R.id.function_container);
        follow(x -> functions.getChildCount() > 0, 3000);
        // The first entry of the function list is expected to start the picker, as the next
        // assertion checks.
        functions.getChildAt(0).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.png");
        // Writes a 64 by 48 RGB image (type 1 is TYPE_INT_RGB) into the app's external pictures
        // folder, so the Uri handed back points at a real PNG.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, 1), "png", png);
        // Cleared just before the result, so the send and file calls found later come from this
        // image.
        server().log.clear();
        // -1 is RESULT_OK, and the file's Uri goes in the result data as the picker's answer.
        shadowOf(chat).receiveResult(pick, -1, new Intent().setData(Uri.fromFile(png)));
        follow(x -> server().log.contains("POST /rong/send"), 8000);
        assertTrue(server().log.toString(), server().log.contains("POST /rong/file"));
        logIn(mb, "secret1");
        Activity inboxB = tap(main, R.id.message_chat, InboxActivity.class);
        String photo = chat.getString(R.string.chatlib_privatemessage_chatlist_content_photo);
        follow(x -> String.valueOf(last(inboxB, a)).contains(photo), 9000);
        // String.valueOf turns a missing row's null into the text null, so the check fails with
        // that message instead of throwing.
        assertTrue(String.valueOf(last(inboxB, a)), String.valueOf(last(inboxB, a)).contains(photo));
    }
}
