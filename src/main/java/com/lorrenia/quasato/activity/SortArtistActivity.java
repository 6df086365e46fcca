/*
 * Shows an artist listing inside BaseSingActivity. The title and the fragment's data URL come from
 * the actionTitle and actionUrl extras, and search opens with origin code 10.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;

import com.lorrenia.quasato.fragment.SortArtistFragment;

public class SortArtistActivity extends BaseSingActivity {

    @Override
    protected void setupViews() {

        Intent intent = getIntent();
        if (intent != null) {
            String actionTitle = intent.getStringExtra("actionTitle");
            String actionUrl = intent.getStringExtra("actionUrl");
            setActivityTitle(actionTitle);
            SortArtistFragment contentFragment = SortArtistFragment.newInstance(actionUrl);
            addContentFragment(contentFragment);
        }
    }

    @Override
    protected void onSearch() {
        SearchActivity.start(this, 10);
    }
}
