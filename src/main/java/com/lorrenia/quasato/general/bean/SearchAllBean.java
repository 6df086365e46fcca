/*
 * Holds a full search answer decoded by Gson: lists of songs, artists, users, tags and topics,
 * recommended lists, the best match, the section order and display flags. Callers test each
 * section with its has* method. Each of these returns false for a missing list and for an empty
 * one, so a section with null or zero items is skipped the same way. Because the parcel carries
 * the whole serialized object, new annotated fields travel without any change to writeToParcel or
 * CREATOR.
 */
package com.lorrenia.quasato.general.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.GsonProvider;

import java.util.List;

/**
 * The answer of a full search: each kind of result, the best match, and the order in which the
 * server wants the sections shown.
 */
public class SearchAllBean implements Parcelable {
    @SerializedName("songs")
    public List<SearchSong> songs;

    @SerializedName("artists")
    public List<SearchArtist> artists;

    @SerializedName("users")
    public List<SearchUser> users;

    @SerializedName("tags")
    public List<SearchTag> tags;

    @SerializedName("topics")
    public List<TopicModel> topics;

    @SerializedName("best")
    public Best best;

    @SerializedName("rec_songs")
    public List<SearchSong> recSongs;

    @SerializedName("rec_artists")
    public List<SearchArtist> recArtists;

    @SerializedName("order_list")
    public List<String> orderList;

    /**
     * A boxed Boolean, so it stays null when the answer leaves the key out, unlike the primitive
     * flags below, which fall back to false.
     */
    @SerializedName("show_adult_card")
    public Boolean showAdultCard;

    @SerializedName("show_post_tab")
    public boolean showPostTab;

    @SerializedName("show_topic_tab")
    public boolean showTopicTab;

    public boolean hasSongs() {
        return songs != null && !songs.isEmpty();
    }

    public boolean hasSingers() {
        return artists != null && !artists.isEmpty();
    }

    public boolean hasUsers() {
        return users != null && !users.isEmpty();
    }

    public boolean hasTags() {
        return tags != null && !tags.isEmpty();
    }

    public boolean hasTopic() {
        return topics != null && !topics.isEmpty();
    }

    public boolean hasBest() {
        // Returns true only when best names a type and also carries the object for that type. Type
        // "song" with a null song gives false, and so does a type none of the four checks
        // recognise.
        return best != null && (best.hasTypeSong() || best.hasTypeArtist() || best.hasTypeTag() || best.hasTypeUser());
    }

    public boolean hasRecSongs() {
        return recSongs != null && !recSongs.isEmpty();
    }

    public boolean hasRecSingers() {
        return recArtists != null && !recArtists.isEmpty();
    }

    public boolean hasOrderList() {
        return orderList != null && !orderList.isEmpty();
    }

    public boolean isShowPostTab() {
        return showPostTab;
    }

    public boolean isShowTabTopic() {
        return showTopicTab;
    }

    /**
     * The best match, of the kind type names; score is how well it matched, in percent.
     */
    public static class Best {
        @SerializedName("type")
        public String type;

        @SerializedName("score")
        public int score;

        @SerializedName("song")
        public SearchSong song;

        @SerializedName("artist")
        public SearchArtist artist;

        @SerializedName("tag")
        public SearchTag tag;

        @SerializedName("user")
        public SearchUser user;

        public boolean hasTypeSong() {
            return "song".equals(type) && song != null;
        }

        public boolean hasTypeArtist() {
            return "artist".equals(type) && artist != null;
        }

        public boolean hasTypeTag() {
            return "tag".equals(type) && tag != null;
        }

        public boolean hasTypeUser() {
            return "user".equals(type) && user != null;
        }
    }

    /*
     * Parcelled as its JSON, which every field of the answer has.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson's default setup leaves transient fields out of the JSON, so page and position
        // values set on nested items are not part of this string.
        dest.writeString(GsonProvider.get().toJson(this));
    }

    public static final Creator<SearchAllBean> CREATOR = new Creator<SearchAllBean>() {
        @Override
        public SearchAllBean createFromParcel(Parcel in) {
            // Rebuilds a new object graph from the stored string, with the same serialized fields
            // the writer had.
            return GsonProvider.get().fromJson(in.readString(), SearchAllBean.class);
        }

        @Override
        public SearchAllBean[] newArray(int size) {
            return new SearchAllBean[size];
        }
    };
}
