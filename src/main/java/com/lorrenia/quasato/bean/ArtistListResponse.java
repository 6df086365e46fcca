package com.lorrenia.quasato.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

/**
 * A page of artists sorted by name; callback is the url of the next page.
 */
public class ArtistListResponse {
    @SerializedName("callback")
    public String callback;

    @SerializedName("artist_list")
    public List<Artist> artist_list;

    /**
     * Sorted by first letter, then name. Names that don't start with a letter go under "!".
     */
    public static class Artist implements Comparable<Artist> {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("profile_image")
        public String profile_image;

        /**
         * Whether this item shows its letter tag; set by the list, not by the server.
         */
        public transient boolean showTag;

        public String getFirstLetter() {
            if (TextUtils.isEmpty(name)) {
                return "!";
            }
            char first = name.trim().isEmpty() ? '!' : name.trim().charAt(0);
            if (Character.isLetter(first) && first < 128) {
                return String.valueOf(first).toUpperCase(Locale.US);
            }
            return "!";
        }

        @Override
        public int compareTo(@NonNull Artist other) {
            int byLetter = getFirstLetter().compareTo(other.getFirstLetter());
            if (byLetter != 0) {
                return byLetter;
            }
            String a = name == null ? "" : name;
            String b = other.name == null ? "" : other.name;
            return a.compareToIgnoreCase(b);
        }
    }
}
