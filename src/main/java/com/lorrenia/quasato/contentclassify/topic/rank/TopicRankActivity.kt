/*
 * Hosts the topic ranking list in a screen with a toolbar. launch passes a from code, and onCreate
 * inflates the layout. setupContent then titles the toolbar by that code and adds a
 * TopicRankFragment with the page name hot_topic.
 */
package com.lorrenia.quasato.contentclassify.topic.rank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R

class TopicRankActivity : TrackedActivity() {

    val mToolbar: Toolbar by findView(R.id.toolbar)

    private var fragment: TopicRankFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_rank)

        setupContent()
    }

    override fun getPage(): String {
        return "hot_topic"
    }

    private fun setupContent() {
        // An intent without from yields 2, which gives the hot-topic title; only from == 1 gives
        // the hot-search title.
        val from = intent?.getIntExtra("from", 2)

        mToolbar.setNavigationOnClickListener { onBackPressed() }
        mToolbar.title = if (from == 1) ResourceUtils.getString(
                R.string.topic_hot_search) else ResourceUtils.getString(R.string.hot_topic)

        // The null check keeps setupContent from adding a second fragment if it runs again.
        // commitAllowingStateLoss still commits after state is saved, where commit would throw.
        if (fragment == null) {
            fragment = TopicRankFragment.newInstance(getPage(), source)
            fragment?.also {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fl_fragment_container, it)
                        .commitAllowingStateLoss()
            }
        }

    }

    companion object Launcher {

        fun launch(conText: Context, from: Int) {
            val intent = Intent(conText, TopicRankActivity::class.java)
            intent.putExtra("from", from)
            conText.startActivity(intent)
        }
    }

}
