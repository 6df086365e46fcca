/*
 * Hosts a tag's song list. setupViews reads the name, tagId and from extras, sets the title from a
 * non-empty name, and wires a TagSongListFragment and an ArtistSongPresenter over the same tagId.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.quasato.fragment.TagSongListFragment;
import com.lorrenia.quasato.presenter.ArtistSongPresenter;

public class TagSongListActivity extends BaseSingActivity {
    /**
     * Tests only the lowest bit of from: 3 gives true, 2 gives false.
     */
    public static boolean hasFromFlag(int from) {
        return (from & 1) == 1;
    }

    @Override
    protected void setupViews() {
        String name;
        String tagId;
        Intent intent = getIntent();
        if (intent != null) {
            name = getIntent().getStringExtra("name");
            tagId = getIntent().getStringExtra("tagId");
            if (!TextUtils.isEmpty(name))
                setActivityTitle(name);
            // from defaults to 0 when the extra is absent.
            int from = getIntent().getIntExtra("from",0);
            TagSongListFragment contentFragment = TagSongListFragment.newInstance(from, tagId);
            ArtistSongPresenter presenter = new ArtistSongPresenter(tagId, contentFragment);
            contentFragment.setPresenter(presenter);
            addContentFragment(contentFragment);
        }
    }

    @Override
    protected void onSearch() {
        SearchActivity.start(this, 9);
    }

    @Override
    public String getPage() {
        return "tag_song";
    }
}
