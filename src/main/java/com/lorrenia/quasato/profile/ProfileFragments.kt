/*
 * Loads and lists one profile tab's works. create packs the user id, tab, type, source and page
 * into the arguments. onCreateView registers a binder per item class, onViewCreated picks a
 * two-column grid for photos or a plain list otherwise, and refresh requests the tab's url.
 * toItems turns the response into item objects, and showList puts them into the shared items list.
 * A loading flag keeps one request at a time, and item taps come back through onItemClick.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.log.api.LogParams
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.DeepLinks
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel
import com.lorrenia.quasato.profile.adapter.CollabAdapter
import com.lorrenia.quasato.profile.adapter.FavoriteItemAdapter
import com.lorrenia.quasato.profile.adapter.PostAdapter
import com.lorrenia.quasato.profile.adapter.ProfileDetailAdapter
import com.lorrenia.quasato.profile.adapter.ProfilePhotoBinder
import com.lorrenia.quasato.profile.adapter.ProfileSharedBinder
import com.lorrenia.quasato.profile.adapter.ProfileSongAdapter
import com.lorrenia.quasato.profile.bean.ProfileMediaListBean
import com.lorrenia.quasato.profile.entity.CollabEntity
import com.lorrenia.quasato.profile.entity.FavoriteEntity
import com.lorrenia.quasato.profile.entity.PostEntity
import com.lorrenia.quasato.profile.entity.SharedEntity
import com.lorrenia.quasato.profile.entity.SongEntity
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * The page of one profile tab: the list the tab's url gives (GET @Url), shown as photos (type 2),
 * posts (type 3), or, for any other type, songs or recordings by the tab's key (collabs,
 * favourites, shared recordings).
 */
open class ProfileFragments : DetailFragment(), LogParams, ProfileDetailAdapter.OnItemClickListener {

    object ProfileFragmentFactory {
        @JvmStatic
        fun create(userId: String?, tabBean: TabBean, type: Int, source: String?, page: String?): ProfileFragments {
            return ProfileFragments().apply {
                arguments = Bundle().apply {
                    putString("user_id", userId)
                    putParcelable("tab", tabBean)
                    putInt("type", type)
                    putString("SOURCE", source)
                    putString("PAGE", page)
                }
            }
        }
    }

    private val tab: TabBean? by lazy { arguments?.getParcelable<TabBean>("tab") }
    /**
     * Missing arguments give type 1; a bundle without "type" gives 0. toItems treats both like any
     * type other than 2 or 3.
     */
    private val type: Int by lazy { arguments?.getInt("type") ?: 1 }

    private val rvList by findView<RecyclerView>(R.id.rv_list)
    private val tvEmpty by findView<TextView>(R.id.tv_empty)

    /**
     * The adapter holds this same list, so showList edits it in place and then notifies the
     * adapter.
     */
    private val items = ArrayList<Any>()
    private val adapter = MultiTypeAdapter(items)
    private var loading = false

    /**
     * Falls back to "profile" when no page name is set; the photo and song binders receive this
     * page and the source below.
     */
    override fun getPage(): String = pageName ?: "profile"

    override fun getSource(): String = sourceName ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        adapter.register(PictureDetailModel::class.java, ProfilePhotoBinder(this, getPage(), getSource()))
        adapter.register(PostEntity::class.java, PostAdapter(this))
        adapter.register(SongEntity::class.java, ProfileSongAdapter(this, getPage(), getSource()))
        adapter.register(CollabEntity::class.java, CollabAdapter(this))
        adapter.register(FavoriteEntity::class.java, FavoriteItemAdapter(this))
        adapter.register(SharedEntity::class.java, ProfileSharedBinder(this))
        return inflater.inflate(R.layout.fragment_profile_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Photos (type 2) sit two to a row; every other type is one per row.
        rvList.layoutManager = if (type == 2) GridLayoutManager(context, 2) else LinearLayoutManager(context)
        rvList.adapter = adapter
    }

    override fun shouldShowAlbum() {
        refresh()
    }

    override fun refresh() {
        val url = tab?.url
        // Does nothing while a request is running, when the tab has no url, or before the view
        // exists, so a refresh from onPrimary or shouldShowAlbum that comes before the layout is
        // ready is dropped.
        if (loading || url.isNullOrEmpty() || view == null) return
        loading = true
        val callback = object : ApiSubscriber<ProfileMediaListBean>() {
            override fun onSuccess(model: ProfileMediaListBean?) {
                // isAdded guards against a reply that arrives after the fragment has left its
                // activity.
                if (model != null && isAdded) showList(toItems(model))
            }

            override fun onFinish() {
                // The flag is cleared only here, which lets a later refresh send a new request.
                loading = false
            }

            override fun onApiError(code: Int, errorMsg: String?) {
                // A failed load empties the list, so the empty text shows instead of the previous
                // items.
                showList(emptyList())
            }

            override fun onNetworkError() {
                showList(emptyList())
            }
        }
        QuasaToApplication.getApplicationComponent().provideApiClient().getUserProfileRecords(url)
            .compose(CacheTransformers.ioMainTransformer())
            .subscribe(callback)
        addDisposable(callback.disposable)
    }

    private fun toItems(bean: ProfileMediaListBean): List<Any> {
        val key = tab?.key ?: ""
        // The first matching case wins: type decides before the content, songs before the key, and
        // "Collab" before "Favorite". For type 1, no songs and a key "userFavorites", the records
        // become FavoriteEntity items; for a key "myShared" they become SharedEntity items.
        return when {
            type == 2 -> bean.images ?: emptyList<Any>()
            type == 3 -> bean.records?.map { PostEntity(it) } ?: emptyList<Any>()
            bean.songs != null -> bean.songs!!.map { SongEntity(it) }
            key.contains("Collab") -> bean.records?.map { CollabEntity(it) } ?: emptyList<Any>()
            key.contains("Favorite") -> bean.records?.map { FavoriteEntity(it) } ?: emptyList<Any>()
            else -> bean.records?.map { SharedEntity(it) } ?: emptyList<Any>()
        }
    }

    private fun showList(list: List<Any>) {
        items.clear()
        items.addAll(list)
        adapter.notifyDataSetChanged()
        // The list is replaced rather than appended to, so each refresh shows only the latest
        // response.
        tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onItemClick(view: View, item: Any?) {
        val context = context ?: return
        when (item) {
            is SongEntity -> ActivityJumpUtil.openSongDetail(context, item.title, item.id)
            is com.lorrenia.quasato.general.bean.Recordings -> {
                // A recording item without a nested recording id is ignored; otherwise the
                // recording is opened through its deep link.
                val recordingId = item.recording?.id ?: return
                UrlRouter.openUrl(context, DeepLinks.playRecording(recordingId, "", false))
            }
        }
    }
}
