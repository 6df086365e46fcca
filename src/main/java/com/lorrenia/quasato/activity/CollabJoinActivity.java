/*
 * Hosts a CollabJoinFragment for one recording inside the BaseSingActivity shell. start puts the
 * recording id and a join count in the intent, and setupViews reads them back under the same keys
 * and hides the search icon. It then titles the screen with the count through a formatted string.
 * Finally it pairs the fragment with an UpNextPresenter built for that recording id and adds it as
 * the content.
 */
package com.lorrenia.quasato.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.CollabJoinFragment;
import com.lorrenia.quasato.presenter.UpNextPresenter;

public class CollabJoinActivity extends BaseSingActivity {

    String recordingId;
    int joinCount;

    public static void start(Context context, String recordingId, int joinCount) {
        Intent intent = new Intent(context, CollabJoinActivity.class);
        intent.putExtra("recordingId", recordingId);
        intent.putExtra("join_count", joinCount);
        context.startActivity(intent);
    }

    @Override
    protected void setupViews() {
        searchIv.setVisibility(View.GONE);
        recordingId = getIntent().getStringExtra("recordingId");
        // A missing count falls back to 0 in the title.
        joinCount = getIntent().getIntExtra("join_count", 0);
        setActivityTitle(ResourceUtils.getStringFormatted(R.string.user_profile_collab_num_join, new Object[]{joinCount}));
        CollabJoinFragment fragment = CollabJoinFragment.newInstance();
        UpNextPresenter presenter = new UpNextPresenter(recordingId, fragment);
        fragment.setPresenter(presenter);
        addContentFragment(fragment);
    }

    @Override
    protected void onSearch() {
        //nothing
    }
}
