/*
 * Loads the tab lists through a cached "trend_tabs" request, keeps the added and default
 * categories, and rebuilds one flat item list for the view after each change. Adding moves a
 * category from the default list to the added list, and removing puts it back at the top of the
 * default list. Committing compares the added list with the copy taken at load time and, only if
 * they differ, leaves edit mode and posts a change event.
 */
package com.lorrenia.quasato.trend.tabchannel

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.areListsEqual
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.HttpClient
import java.util.Collections

class TrendTabPresenter(private val viewer: TrendTabContract.View2) : TrendTabContract.Presenter {
    /**
     * Last category added through addTab, sent with the change event; stays null if none was
     * added.
     */
    private var category: TrendTabCategory? = null
    private var diyCategories: ArrayList<TrendDiyCategory> = ArrayList()
    private var originalDiyCategories: ArrayList<TrendDiyCategory> = ArrayList()
    private var defCategories: ArrayList<TrendDefCategory> = ArrayList()
    /**
     * Backing list handed to the view; each build clears and refills this same instance.
     */
    private val items = ArrayList<Any>()

    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getApplicationComponent().httpClient() }

    fun loadTabs() {
        val tabsCallback = object : ApiSubscriber<TabsResponse>() {
            override fun onFinish() {

            }

            override fun onApiError(code: Int, message: String?) {

            }

            override fun onNetworkError() {
            }

            override fun onSuccess(model: TabsResponse?) {
                // Keep a copy of the loaded tabs to detect user changes later
                originalDiyCategories.clear()
                originalDiyCategories.addAll(model?.diyTabs ?: ArrayList())

                // The added list keeps the response's own list, while the snapshot above is a
                // separate list holding the same elements, so adding, removing or swapping here
                // leaves the snapshot's order unchanged.
                diyCategories = model?.diyTabs ?: ArrayList()
                defCategories = model?.defTabs ?: ArrayList()

                viewer.showItems(buildItems())
            }
        }
        mHttpClient
                .trendTabs
                .compose(CacheTransformers.ioMainTransformer<TabsResponse>())
                .compose(CacheTransformers.cacheTransformer<TabsResponse>("trend_tabs", object : TypeToken<TabsResponse>() {}.type))
                .subscribe(tabsCallback)
    }

    fun commitChanges() {
        if (diyCategories.areListsEqual(originalDiyCategories)) {
            viewer.closeEditor()
            return
        }
        saveChanges()
    }

    private fun saveChanges() {
        TrendTabViewHolder.editMode = false
        val temp = ArrayList<TrendTabCategory>()
        temp.addAll(diyCategories)
        // The event gets its own list, so later edits to the added list do not change what
        // subscribers hold.
        EventBus.getInstance().post(TabsResponse.ChannelChangeEvent(temp, category))
        viewer.closeEditor()
    }

    override fun onPageLoad() {

    }

    override fun onPageUnload() {
    }

    /**
     * For example, two added and three default tabs give six items: the two added, the title item,
     * then the three defaults; with no defaults the title is left out.
     */
    private fun buildItems(): List<Any> {
        items.clear()
        if (!diyCategories.isEmpty()) {
            items.addAll(diyCategories)
        }
        if (CollectionUtils.isEmpty(defCategories)) return items

        items.add(DefTitleDelegate.DefTitleItem())
        items.addAll(defCategories)
        return items
    }

    fun addTab(category: TrendTabCategory) {
        val defCategory = category as TrendDefCategory
        this.category = category
        this.defCategories.remove(defCategory)
        this.diyCategories.add(TrendTabCategory.toDiyCategory(defCategory))
        viewer.showItems(buildItems())
    }

    fun removeTab(category: TrendTabCategory) {
        val diyCategory = category as TrendDiyCategory
        this.diyCategories.remove(diyCategory)
        this.defCategories.add(0, TrendTabCategory.toDefCategory(diyCategory))
        viewer.showItems(buildItems())
    }

    /**
     * Swaps rather than shifts: moving from 0 to 2 exchanges items 0 and 2 and leaves item 1 in
     * place.
     */
    fun moveTab(fromPos: Int, toPos: Int) {
        var from = fromPos
        var to = toPos
        // A position past the last tab is clamped to the last tab
        if (from == diyCategories.size) from--
        if (to == diyCategories.size) to--
        Collections.swap(diyCategories, from, to)
    }
}
