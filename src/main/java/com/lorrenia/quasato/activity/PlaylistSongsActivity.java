/*
 * Hosts the song list of one playlist. onCreate reads the playlist id and action URL from the
 * launching intent before calling super.onCreate, so both are set before the base class runs.
 * setupViews builds a fragment and a presenter, links them, and adds the fragment as the content.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrenia.quasato.fragment.PlaylistSongsFragment;
import com.lorrenia.quasato.presenter.PlaylistSongsPresenter;

public class PlaylistSongsActivity extends BaseSingActivity {

    private String playlistId;
    private String actionUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // With no intent there is no playlist to show, so the activity closes before the base
        // onCreate runs.
        if (intent == null) {
            finish();
            return;
        }
        playlistId = intent.getStringExtra("id");
        actionUrl = intent.getStringExtra("actionUrl");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        String title = getIntent().getStringExtra("actionTitle");
        setActivityTitle(title);
        PlaylistSongsFragment playlistPopFragment = PlaylistSongsFragment.setupRecyclerView();
        // The presenter takes the fragment as its view, and the fragment gets the presenter back
        // on the next line, so both are linked before the fragment is added.
        PlaylistSongsPresenter presenter = new PlaylistSongsPresenter(actionUrl, playlistId, playlistPopFragment);
        playlistPopFragment.setPresenter(presenter);
        addContentFragment(playlistPopFragment);
    }


    @Override
    protected void onSearch() {
        SearchActivity.start(this, 8);
    }

    @Override
    public String getPage() {
        // For example, id "42" gives "playlist_42", and a null or empty id gives "playlist_null".
        return String.format("playlist_%s", !TextUtils.isEmpty(playlistId) ? playlistId : "null");
    }
}
