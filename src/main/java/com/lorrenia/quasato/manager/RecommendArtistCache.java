/*
 * Keeps a list of RecommendArtist entries in memory and mirrors it in a private SharedPreferences
 * file named recommend_artist, with each entry stored as Gson JSON under its id. The constructor
 * loads every stored entry, and addArtist and removeArtist change the list and the file together.
 */
package com.lorrenia.quasato.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorrenia.quasato.bean.recommend.RecommendArtist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendArtistCache {
    private SharedPreferences prefs;
    private Gson gson;
    private List<RecommendArtist> artists;

    public RecommendArtistCache(Context context) {
        prefs = context.getSharedPreferences("recommend_artist", Context.MODE_PRIVATE);
        gson = new Gson();
        loadArtists();
    }

    private void loadArtists() {
        artists = new ArrayList<>();

        Map<String, ?> map = prefs.getAll();
        for (String key : map.keySet()) {
            // The cast assumes every stored value is a String; any other type stored in this file
            // would throw ClassCastException here.
            String json = (String)map.get(key);
            RecommendArtist bean = gson.fromJson(json, RecommendArtist.class);
            artists.add(bean);
        }
    }

    public List<RecommendArtist> getArtists() {
        // Returns the live list, so callers that change it bypass the SharedPreferences copy.
        return artists;
    }

    public void addArtist(RecommendArtist item) {
        // Duplicates are judged by RecommendArtist.equals, while storage is keyed by id, so two
        // unequal items with the same id share one key.
        if (!artists.contains(item)) {
            artists.add(item);
            String json = gson.toJson(item, item.getClass());

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(item.id, json);
            editor.apply();

            //如果超过10个，则删除第一个
            if (artists.size() > 10) {
                // Example: with ten entries, adding an eleventh makes size 11, so entry 0 is
                // removed from both the list and the file, leaving ten.
                removeArtist(artists.get(0));
            }
        }
    }

    public void removeArtist(RecommendArtist item) {
        if (artists.contains(item)) {
            artists.remove(item);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(item.id);
            editor.apply();
        }
    }
}
