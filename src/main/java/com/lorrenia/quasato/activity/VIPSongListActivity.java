/*
 * Shows the VIP song list: a title from a string resource and a SingFreeVIPFragment built with 2.
 * Search opens with source 0.
 */
package com.lorrenia.quasato.activity;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.SingFreeVIPFragment;

public class VIPSongListActivity extends BaseSingActivity {
    @Override
    protected void setupViews() {
        setActivityTitle(getResources().getString(R.string.sing_title_vip));
        SingFreeVIPFragment contentFragment = SingFreeVIPFragment.newInstance(2);
        addContentFragment(contentFragment);
    }

    @Override
    protected void onSearch() {
        SearchActivity.start(this, 0);
    }
}
