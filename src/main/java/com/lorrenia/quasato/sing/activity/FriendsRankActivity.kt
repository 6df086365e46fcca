/*
 * Shows a ranked list of recordings for one song. onCreate reads the song id and song from the
 * intent extras, sets up a multi-type list with a title row and a recording row, and asks the
 * presenter to load the rankings. The presenter reports back through the RankView methods, which
 * swap the loading and error layers and replace the list. Pull-to-refresh reloads by the same id,
 * and load-more asks the presenter for the next page. Tapping a recording plays the list from that
 * row, and tapping a user opens their profile.
 */
package com.lorrenia.quasato.sing.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.fragment.mvp.PresenterActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.player.PlayExtras
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.sing.contract.RankContract
import com.lorrenia.quasato.sing.bean.TitleBean
import com.lorrenia.quasato.sing.friends.RankPresenterImpl
import com.lorrenia.quasato.sing.songdetail.SongDetailHotChartsAdapter
import com.lorrenia.quasato.sing.songdetail.SongDetailTitleAdapter
import com.lorrenia.quasato.util.ActivityJumpUtil

class FriendsRankActivity : PresenterActivity<RankContract.RankPresenter, RankContract.RankView>(), View.OnClickListener, SongDetailHotChartsAdapter.OnItemInteractionListener, RankContract.RankView {
    private val titleTv: TextView by findView(R.id.title_tv)
    /**
     * Can stay null if the intent has no song extra; it supplies the title and gates playback in
     * onRecordingClick.
     */
    private var song: SongBean? = null
    private val backIv: ImageView by findView(R.id.back_iv)
    private val searchIv: ImageView by findView(R.id.search_iv)
    private val lytLoading: STLoadingView by findView(R.id.lyt_loading)
    private val lytError: View by findView(R.id.lyt_error)
    private val rclFriends: TypeRecyclerView by findView(R.id.rcc_friends_list)
    /**
     * The adapter picks a row binder by the item's class. A list item needs a class registered in
     * onCreate to get a binder here.
     */
    private val adapter = MultiTypeAdapter()
    private val recordingBinder = SongDetailHotChartsAdapter()
    /**
     * Set once in onCreate and reused by every refresh.
     */
    private var songId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any findView delegate is read, because setupLoadingListener and the
        // later lines touch those views.
        setContentView(R.layout.activity_friendsrank)
        songId = intent.getStringExtra(songIdKey)
        song = intent.getParcelableExtra(songBeanKey)
        setupLoadingListener()
        bindEvents()
        // Recordings rows go through recordingBinder, whose tap listener is this activity, and
        // TitleBean rows go through the title adapter.
        adapter.register(Recordings::class.java, recordingBinder)
        adapter.register(TitleBean::class.java, SongDetailTitleAdapter())
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rclFriends.layoutManager = linearLayoutManager
        rclFriends.adapter = adapter
        // The loading layer shows until showList or showError hides it.
        lytLoading.visibility = View.VISIBLE
        presenter().loadRankings(songId)
    }


    private fun bindEvents() {
        backIv.setOnClickListener(this)
        recordingBinder.setOnItemInteractionListener(this)
    }


    private fun setupLoadingListener() {
        // Shows no search icon; the title is null, so blank, when no song extra was passed.
        searchIv.visibility = View.GONE
        titleTv.text = song?.title
        rclFriends.setLoadingListener(object : TypeRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Refresh reloads from the start with the same songId.
                lytLoading.visibility = View.VISIBLE
                presenter().loadRankings(songId)
            }

            //加载更多
            override fun onLoadMore() {
                lytLoading.visibility = View.VISIBLE
                // loadMore takes no song id, so it depends on the presenter having first been
                // started by loadRankings.
                presenter().loadMore()
            }


        })


    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // back_iv is the only view that has this listener.
            R.id.back_iv -> finish()
        }
    }


    override fun showList(list: List<Any>) {
        lytLoading.visibility = View.GONE
        lytError.visibility = View.GONE
        // Replaces the whole list rather than appending. After a load-more, the presenter must
        // pass the earlier rows as well or they disappear.
        adapter.items = list
        adapter.notifyDataSetChanged()
    }

    override fun setHasMore(hasMore: Boolean) {
        // hasMore tells the list whether to keep offering load-more.
        rclFriends.finishLoadMore(hasMore)
    }

    override fun finishRefresh() {
        rclFriends.finishRefresh()
    }

    override fun showError() {
        // The list keeps its current items; only the overlays change.
        lytLoading.visibility = View.GONE
        lytError.visibility = View.VISIBLE
    }

    override fun createPresenter(): RankContract.RankPresenter = RankPresenterImpl()

    /**
     * These are property initializers that run at construction, so onCreate can read them even
     * though they are declared below it.
     */
    private val songBeanKey = "songBean"
    private val songIdKey = "songId"



    override fun onRecordingClick(mediaBeanList: List<Recordings>, item: Recordings, pos: Int) {
        song?.let {
            // Plays the whole tapped list starting at pos, and only when song is set. The log bean
            // gets page as both of its first two values.
            PlayerFacade.playList(mediaBeanList, pos, PlayExtras.createFromLog(LogRecordBean.obtain(page, page, pos)), "source_sing_song_detail")
        }
    }

    override fun onUserClick(userId: String) {
        // Profile jumps are logged with position 0, unlike recording taps, which log the row
        // position.
        var logBean = LogRecordBean(page, source, 0)
        ActivityJumpUtil.openProfileWithLog(this, userId, logBean)

    }


}
