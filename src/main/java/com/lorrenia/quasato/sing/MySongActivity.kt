/*
 * Hosts a MySongsFragment under the my_songs2 title, driven by a SongListPresenter; search opens
 * SearchActivity.
 */
package com.lorrenia.quasato.sing

import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.BaseSingActivity
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.fragment.MySongsFragment
import com.lorrenia.quasato.presenter.SongListPresenter

class MySongActivity : BaseSingActivity() {
    override fun getPage(): String {
        return "my_songs"
    }

    override fun setupViews() {
        val title: String = resources.getString(R.string.my_songs2) ?: ""
        setActivityTitle(title)
        val fragment = MySongsFragment.newInstance()
        // The presenter gets the fragment, and the fragment gets the presenter before it is added,
        // so it is in place when the fragment starts.
        val presenter = SongListPresenter(fragment)
        fragment.setPresenter(presenter)
        addContentFragment(fragment)
    }

    override fun onSearch() {
        SearchActivity.start(this, 12)
    }

}
