/*
 * Gson-mapped lists of search options: order list, songs, artists, users, tags, topics and tagxs.
 * Each list has a has-check that returns false when the list is null or empty.
 */
package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchOptions {

    @SerializedName("order_list")
    public List<String> orderList;

    @SerializedName("songs")
    public List<String> songs;

    @SerializedName("artists")
    public List<String> artists;

    @SerializedName("users")
    public List<String> users;

    @SerializedName("tags")
    public List<String> tags;

    @SerializedName("topics")
    public List<String> topics;

    @SerializedName("tagxs")
    public List<String> tagxs;

    /**
     * Each check covers both a missing JSON key, which leaves the list null, and an empty array.
     * After a true result, element 0 can be read safely.
     */
    public boolean hasOrderList() {
        return orderList != null && orderList.size() > 0;
    }

    public boolean hasSongs() {
        return songs != null && songs.size() > 0;
    }

    public boolean hasArtists() {
        return artists != null && artists.size() > 0;
    }

    public boolean hasUsers() {
        return users != null && users.size() > 0;
    }

    public boolean hasTags() {
        return tags != null && tags.size() > 0;
    }

    public boolean hasTopics() { return topics != null && topics.size() > 0; }

    public boolean hasTagXs(){return tagxs != null && tagxs.size() > 0;}
    @Override
    public String toString() {
        return "SearchOptions{" +
                "artists=" + artists +
                ", orderList=" + orderList +
                ", songs=" + songs +
                ", tags=" + tags +
                ", users=" + users +
                '}';
    }
}
