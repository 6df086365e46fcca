/*
 * Shows the song list of one singer inside the BaseSingActivity shell. It reads the name, the
 * singer id and a numeric origin string from the intent, and sets the title. For most origins it
 * creates a SingerSongListFragment and attaches an ArtistSongsPresenter2 to it. The static helpers
 * each test one bit of an origin value.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.quasato.fragment.SingerSongListFragment;
import com.lorrenia.quasato.presenter.ArtistSongsPresenter2;

/**
 * 具体歌手的歌曲列表
 */

public class SingerSongListActivity extends BaseSingActivity {


    /**
     * Each hasFlag helper tests a single bit. For example, 5 gives true for hasFlag4 and hasFlag1,
     * and false for hasFlag2 and hasFlag8.
     */
    public static boolean hasFlag4(int from) {
        return (from & 4) == 4;
    }

    public static boolean hasFlag1(int from) {
        return (from & 1) == 1;
    }

    public static boolean hasFlag8(int from) {
        return (from & 8) == 8;
    }

    public static boolean hasFlag2(int from) {
        return (from & 2) == 2;
    }

    @Override
    protected void setupViews() {
        Intent intent = getIntent();
        if (intent != null) {
            String name = getIntent().getStringExtra("name");
            String singerId = getIntent().getStringExtra("singerId");
            if (!TextUtils.isEmpty(name)) {
                setActivityTitle(name);
            }
            String from = "";
            int fromInt = 0;
            try {
                from = getIntent().getStringExtra("from");
                // A missing or non-numeric origin throws here, is caught, and leaves fromInt at 0.
                fromInt = Integer.valueOf(from);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DataLoadFragment contentFragment = null;
            // Origins 16, 18 and 19 hide the search icon and pass a null fragment to
            // addContentFragment.
            if (fromInt == 16 || fromInt == 18 || fromInt == 19) {
                searchIv.setVisibility(View.INVISIBLE);
            } else {
                contentFragment = SingerSongListFragment.newInstance(fromInt, singerId);
                ArtistSongsPresenter2 presenter = new ArtistSongsPresenter2(singerId, ((SingerSongListFragment) contentFragment));
                ((SingerSongListFragment) contentFragment).setPresenter(presenter);
            }
            addContentFragment(contentFragment);
        }
    }

    @Override
    protected void onSearch() {
        SearchActivity.start(this, 9);
    }
}
