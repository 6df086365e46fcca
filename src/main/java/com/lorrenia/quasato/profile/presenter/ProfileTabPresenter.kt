/*
 * Presents a tab of recent playlists for a profile view. loadNextPage triggers loadRecordings,
 * which loads entries from RecentPlaylistRepository and keeps those that parse. It then refills
 * the shared recordingList and calls showList. refresh only turns off the loading indicator, and
 * start and stop do nothing.
 */
package com.lorrenia.quasato.profile.presenter

import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.GsonProvider
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.RecentPlaylistEntity
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.playlist.data.RecentPlaylistRepository
import com.lorrenia.quasato.profile.contract.ProfileListContract

class ProfileTabPresenter(private val viewer: ProfileListContract.ProfileListView,
                          private var tabBean: TabBean) : ProfileListContract.ProfileListPresenter {
    private val tag = javaClass.simpleName

    /**
     * Backing list handed to viewer.showList. It is cleared and refilled in place, so the view
     * receives the same instance on each load.
     */
    private val recordingList = arrayListOf<RecentPlaylistEntity>()

    override fun stop() {
    }

    override fun start() {
    }

    override fun loadNextPage() {
        loadRecordings()
    }

    override fun refresh() {
        // Refresh does not reload any data; it only ends the loading state.
        viewer.setLoading(false)
    }

    /**
     * Reloads the whole recent-playlist list. Only entries whose recordBean parses into
     * Recordings are kept, and a non-empty result replaces the list instead of appending to it.
     */
    private fun loadRecordings() {
        //正常获取列表页
        RecentPlaylistRepository.getInstance().loadRecentPlaylists()
                .compose(CacheTransformers.applyNetworkSchedulers())
                .map { list ->
                    // 只保留能解析成 Recordings 的记录
                    list.filter {
                                try {
                                    // Any exception from parsing, such as a malformed recordBean,
                                    // rejects only that entry instead of failing the whole load.
                                    val gson = GsonProvider.getGson()
                                    gson.fromJson(it.recordBean, Recordings::class.java)
                                    return@filter true
                                } catch (e: Exception) {
                                }
                                return@filter false
                            }
                }
                .subscribe(object : ApiSubscriber<List<RecentPlaylistEntity>>() {
                    override fun onSuccess(model: List<RecentPlaylistEntity>) {
                        if (model.isNotEmpty()) {
                            recordingList.clear()
                            recordingList.addAll(model)
                            viewer.showList(recordingList, "0", false)
                        } else {
                            // An empty result, including one where every entry was filtered out,
                            // shows the empty state and leaves recordingList holding the previous
                            // entries.
                            viewer.showEmpty()
                        }
                    }

                    // These error callbacks show nothing themselves; the error view comes only
                    // from onFinish.
                    override fun onApiError(code: Int, message: String?) {}

                    override fun onNetworkError() {}

                    override fun onFinish() {
                        viewer.setLoading(false)
                        // isReceivedValue comes from ApiSubscriber. When it is false, the error
                        // view is shown after loading has been turned off.
                        if (!isReceivedValue) {
                            viewer.showError()
                        }
                    }
                })
    }

}
