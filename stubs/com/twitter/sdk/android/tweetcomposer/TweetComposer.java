/*
 * Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android:tweet-composer 3.x), which no
 * registry serves. Builder.show() does what the kit does without the Twitter app: it opens the web
 * "compose a tweet" page with the text and link, through the system.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            Uri.Builder builder = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
            if (text != null) {
                builder.appendQueryParameter("text", text);
            }
            if (url != null) {
                builder.appendQueryParameter("url", url.toString());
            }
            return new Intent(Intent.ACTION_VIEW, builder.build());
        }

        public void show() {
            Intent intent = createIntent();
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
