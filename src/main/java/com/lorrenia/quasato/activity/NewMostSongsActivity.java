package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.ArtistSongsFragment;
import com.lorrenia.quasato.presenter.ArtistSongsPresenter;

/**
 * The newest or the most-sung songs ("tophits"); SONG_TYPE_KEY picks the list: 0 new, any other most sung.
 */
public class NewMostSongsActivity extends BaseSingActivity {
    public static final String SONG_TYPE_KEY = "SONG_TYPE_KEY";

    @Override
    protected void setupViews() {
        int type = getIntent().getIntExtra(SONG_TYPE_KEY, 1);
        setActivityTitle(getResources().getString(type == 0 ? R.string.sing_title_new : R.string.sing_title_hot));
        ArtistSongsFragment fragment = ArtistSongsFragment.newInstance(type);
        // The new-songs list (type 0) makes its own presenter; the most-sung one is given it here.
        if (type != 0) {
            fragment.setPresenter(new ArtistSongsPresenter(type, fragment));
        }
        addContentFragment(fragment);
    }

    @Override
    protected void onSearch() {
        SearchActivity.start(this, 0);
    }
}
