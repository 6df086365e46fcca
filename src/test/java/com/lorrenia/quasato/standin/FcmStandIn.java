package com.lorrenia.quasato.standin;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's registration (FirebaseInstanceId's token, FirebaseMessaging's topics), as
 * Robolectric shadows: no FirebaseApp is set up here (firebase-common is in the build only for the classes firebase-iid
 * names) and there are no Play services to ask, so the real getInstance() fails. Here the install's token is made up on its first request (random, as FCM hands each install its
 * own) and kept in the app's data, so it stays the same until the app's data is cleared; subscribing to a topic keeps
 * the topic among the install's subscriptions. No push arrives through it.
 */
public class FcmStandIn {
    private static final String PREFS = "fcm_stand_in";

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0);
    }

    @Implements(FirebaseInstanceId.class)
    public static class InstanceId {
        @Implementation
        protected static FirebaseInstanceId getInstance() {
            return Shadow.newInstanceOf(FirebaseInstanceId.class);
        }

        @Implementation
        protected String getToken() {
            synchronized (FcmStandIn.class) {
                String token = prefs().getString("token", null);
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "") + ":APA91b"
                            + UUID.randomUUID().toString().replace("-", "");
                    prefs().edit().putString("token", token).commit();
                }
                return token;
            }
        }
    }

    @Implements(FirebaseMessaging.class)
    public static class Messaging {
        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            synchronized (FcmStandIn.class) {
                Set<String> topics = new HashSet<>(prefs().getStringSet("topics", new HashSet<>()));
                topics.add(topic);
                prefs().edit().putStringSet("topics", topics).commit();
            }
            return Tasks.forResult(null);
        }
    }
}
