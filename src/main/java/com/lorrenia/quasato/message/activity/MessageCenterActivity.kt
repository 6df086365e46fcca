package com.lorrenia.quasato.message.activity

import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.notification.MessageListFragment

/**
 * A message centre screen: one list of the Messages tab (System, Collab, Gift or Rank) under a
 * toolbar with its title.
 */
abstract class MessageCenterActivity(private val type: Int, private val titleRes: Int, private val pageName: String) : TrackedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        findViewById<Toolbar>(R.id.toolbar)?.apply {
            setTitle(titleRes)
            setNavigationOnClickListener { onBackPressed() }
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.message_list_container,
                            MessageListFragment.newInstance(type, pageName, intent.getStringExtra("SOURCE")))
                    .commit()
        }
    }

    override fun getPage(): String = pageName
}
