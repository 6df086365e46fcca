/*
 * Opens the singing section's artists screen: it sets the title, pairs a new SingArtistFragment
 * with an ArtistPresenter, shows the fragment and logs an analytics event.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.fragment.SingArtistFragment;
import com.lorrenia.quasato.presenter.ArtistPresenter;

public class SingArtistActivity extends BaseSingActivity {
    @Override
    protected void setupViews() {
        setActivityTitle(this.getResources().getString(R.string.artists));
        SingArtistFragment fragment = SingArtistFragment.newInstance();
        // The presenter and fragment reference each other, and both links are set before the
        // fragment is added.
        ArtistPresenter presenter = new ArtistPresenter(fragment);
        fragment.setPresenter(presenter);
        addContentFragment(fragment);
        // Logged on every setupViews call.
        AnalyticsTracker.getInstance(this).logEvent("sing", "open_sing_artist");
    }

    @Override
    protected void onSearch() {
        // The value 5 is passed as-is to SearchActivity.start.
        SearchActivity.start(this, 5);
    }
}
