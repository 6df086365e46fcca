/*
 * Test screen that fills a ListView with 51 avatar entries. Each entry gets a randomly chosen png
 * or svga badge and is drawn in a big, mid or small item layout. The View-taking handlers refill
 * the list through loadBadges, which gives every row one mode, or through nestingMode, which picks
 * a random mode per row. BadgeAdapter uses each item's mode as its view type to pick the layout.
 * It keeps a ViewHolder in each row view's tag so that recycled rows skip the view lookups.
 */
package com.lorrenia.quasato.test

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager

/**
 * 头像挂件测试
 *
 */
class TestBadgeActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, TestBadgeActivity::class.java)
            context.startActivity(intent)
        }
    }

    lateinit var inflater: LayoutInflater

    /**
     * Mode values double as adapter view types, so the modes stored in items must stay in the
     * range 0 to 2 that getViewTypeCount allows.
     */
    val bigMode = 0
    val midMode = 1
    private val smallMode = 2
    private val svgMode = 3

    private var currentMode = bigMode

    /**
     * Read once when the activity is created. It is null when there is no current user, and every
     * row shows this same avatar.
     */
    val avatarUrl = UserManager.getCurrentUser()?.avatar

    private val adapter = BadgeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_badge_layout_acty)
        val listView = findViewById<ListView>(R.id.badge_list)
        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        listView.adapter = adapter

        loadBadges(bigMode)
    }

    fun bigMode(v: View) {
        loadBadges(bigMode)
    }

    fun midMode(v: View) {
        loadBadges(midMode)
    }

    fun smallMode(v: View) {
        loadBadges(smallMode)
    }

    /**
     * Reloads with currentMode, so rows keep the layout last chosen and only the random badges
     * change.
     */
    fun svgMode(v: View) {
        loadBadges(currentMode)
    }

    private fun loadBadges(mode: Int) {
        currentMode = mode
        adapter.items.clear()
        // 0..50 is inclusive, giving 51 rows.
        for (i in 0..50) {
            // Math.random() is in [0, 1), so this yields 1 or 2. For example, 0.3 gives 1.6 and
            // truncates to 1 (png), while 0.7 gives 2.4 and truncates to 2 (svga).
            val badgeType: Int = Math.random().times(2).plus(1).toInt()
            val url = if (badgeType == 1) pngUrl else svgaUrl
            val data = BadgeItem(mode, url, badgeType)
            adapter.items.add(data)
        }
        adapter.notifyDataSetChanged()
    }

    fun nestingMode(v: View) {
        adapter.items.clear()
        for (i in 0 .. 50) {
            // Random mode of 0, 1 or 2, so the rows mix all three layouts.
            val it = Math.random().times(3).toInt()
            val badgeType: Int = Math.random().times(2).plus(1).toInt()
            val url = if (badgeType == 1) pngUrl else svgaUrl
            val data = BadgeItem(it, url, badgeType)
            adapter.items.add(data)
        }
        adapter.notifyDataSetChanged()
    }


    inner class BadgeAdapter : BaseAdapter() {

        val items = arrayListOf<BadgeItem>()

        override fun getItem(position: Int): Any {
            return getItemAt(position)
        }

        fun getItemAt(position: Int): BadgeItem {
            return items[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder
            // ListView hands back a convertView only of the same view type, so its stored holder
            // already matches the layout.
            if (convertView != null) {
                holder = convertView.tag as ViewHolder
            } else {
                val itemType = getItemViewType(position)
                if (itemType == bigMode) {
                    view = inflater.inflate(R.layout.test_big_mode_item, parent, false)
                    holder = ViewHolder(view)
                } else if (itemType == midMode) {
                    view = inflater.inflate(R.layout.test_mid_mode_item, parent, false)
                    holder = ViewHolder(view)
                } else {
                    view = inflater.inflate(R.layout.test_small_mode_item, parent, false)
                    holder = ViewHolder(view)
                }
            }
            holder.avatarView.setAvatarWithBadge(avatarUrl, 1, getItemAt(position).url, getItemAt(position).badgeType)
            val type = if (getItemAt(position).badgeType == 1) "png" else "svg"
            holder.titleView.text = "badgeType-$type"
            return holder.rootView
        }

        override fun getViewTypeCount(): Int {
            return 3
        }

        override fun getItemViewType(position: Int): Int {
            return getItemAt(position).mode
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return items.size
        }

        inner class ViewHolder(private val itemView: View) {

            val avatarView = itemView.findViewById<BadgeAvatarView>(R.id.badge)
            val titleView = itemView.findViewById<TextView>(R.id.txv_title)

            val rootView: View
                get() = itemView

            init {
                // Ties the holder to its view so that getView can reuse it from convertView.
                itemView.tag = this
            }
        }
    }

    class BadgeItem(val mode: Int, val url: String, val badgeType: Int)


    /**
     * Initialised with the instance, before onCreate calls loadBadges.
     */
    private val pngUrl = "http://cdn.example/%E7%89%B9%E6%9D%83-%E5%A4%B4%E5%83%8F%E6%8C%82%E4%BB%B605@3x.png"
    private val svgaUrl = "http://cdn.example/pendant.svga"

}
