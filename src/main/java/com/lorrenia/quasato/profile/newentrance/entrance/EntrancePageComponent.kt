/*
 * Builds the adapter for one page of profile entries around a single EntranceItemDelegate, whose
 * click listener decides where each entry leads and then logs the click. Entries that carry tabs
 * open ProfileEntryDetailActivity with those tabs and a title taken from the deep link. All other
 * entries are opened by URL from the top activity. pageNum and the fixed page size turn a position
 * within the page into an overall index for logging.
 */
package com.lorrenia.quasato.profile.newentrance.entrance

import android.content.Context
import android.net.Uri
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.general.bean.ProfileEntryBean
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.profile.newentrance.activity.ProfileEntryDetailActivity
import com.lorrenia.quasato.user.UserManager

class EntrancePageComponent(context: Context, pageName: String, sourceName: String, pageNum: Int) : com.quavarex.lego.ComponentAdapter() {

    init {
        setDiffEnabled(true)
        setDetectMoves(false)

        //每页数量
        val MAX_ITEM_COUNT_PER_PAGE = 8

        val profileNewEntranceComponent = EntranceItemDelegate()
        profileNewEntranceComponent.setListener(object : EntranceItemDelegate.EntryClickListener {
            override fun onEntryClick(profileEntryBean: ProfileEntryBean, position: Int) {
                //有嵌套列表
                if (!MapUtils.isEmpty(profileEntryBean.tabs)) {
                    val parse = Uri.parse(profileEntryBean.deepLinkUrl)
                    // title is null when the deep link has no title query parameter.
                    val title = parse.getQueryParameter("title")
                    // The tabs must be an ArrayList here or the cast throws. reverse() reorders
                    // a copy, not the list held by the bean itself.
                    val tabList = ArrayList(profileEntryBean.tabs as ArrayList<TabBean>)
                    // right-to-left layouts show the tabs in reverse order
                    if (ResourceUtils.isRtl()) {
                        tabList.reverse()
                    }
                    // This branch uses the constructor's context, while the other branch uses
                    // whatever activity is on top.
                    ProfileEntryDetailActivity.start(context, tabList, title, profileEntryBean.key)
                } else {
                    // When there is no top activity, nothing opens and no recording cleanup runs,
                    // but the click is still logged below.
                    StateManager.getInstance().topActivity?.let { context ->
                        if (profileEntryBean.deepLinkUrl?.contains("draftsactivity", false) == true) {
                            RecordingRepository.getInstance().deleteInvalidRecordings(UserManager.getCurrentUserId())
                        }
                        UrlRouter.openUrl(context, profileEntryBean.deepLinkUrl)
                    }
                }
                // Logs a 1-based overall index, assuming pages are numbered from 0. Position 2 on
                // page 1 gives (2 + 1) + 1 * 8 = 11.
                EventLogger.getInstance().trackClick(pageName, ((position + 1) + pageNum * MAX_ITEM_COUNT_PER_PAGE).toString(), sourceName, null)
            }
        })
        addComponent(profileNewEntranceComponent)
    }
}
