package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.SingContentFragment;

/**
 * The most-sung free songs ("tophits"); SONG_TYPE_KEY picks the list: 1 hot, 2 new.
 */
public class NewMostSongsActivity extends BaseSingActivity {
    public static final String SONG_TYPE_KEY = "SONG_TYPE_KEY";

    @Override
    protected void setupViews() {
        int type = getIntent().getIntExtra(SONG_TYPE_KEY, 1);
        setActivityTitle(getResources().getString(type == 2 ? R.string.sing_title_new : R.string.sing_title_hot));
        addContentFragment(SingContentFragment.newInstance(1, type));
    }

    @Override
    protected void onSearch() {
        SearchActivity.launch(this, 0);
    }
}
