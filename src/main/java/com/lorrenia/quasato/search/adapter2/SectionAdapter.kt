/*
 * Renders section headers in the all-results search list, each with a "more" text that switches to
 * a matching tab. bindViewHolder tags that text with its SearchHeader; a click reads the tag back
 * and posts a NameEvent on the app event bus naming a tab chosen by the header's type.
 */
package com.lorrenia.quasato.search.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.cache.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.analytics.AnalyticsTracker
import com.lorrenia.quasato.event.NameEvent
import com.lorrenia.quasato.search.holder.SectionHolder
import com.lorrenia.quasato.search.model.SearchHeader

/**
 * 搜索结果-排行 部分陪的更多适配器器
 */
class SectionAdapter() : Component<SectionHolder, SearchHeader>() {
    override fun bindViewHolder(holder: SectionHolder, model: SearchHeader) {
        holder.apply {
            // The tag sits on mTvMore because that view owns the click listener that reads it.
            mTvMore.setTag(R.id.key_model, model)
            bind(model)
        }
    }

    override fun createViewHolder(parent: ViewGroup): SectionHolder {
        val holder =
            SectionHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.search_all_section_header, parent, false)
            ).apply {
                mTvMore.setOnClickListener {
                    getModel(it, R.id.key_model)?.let {

                        // Type maps to tab: 1 song, 2 people, 3 topic, 4 artist, 5 post; e.g. a
                        // header of type 3 posts NameEvent("topic"). Any other type, or a missing
                        // tag, posts nothing.
                        if (it.type == 1) {
                            EventBus.getInstance().post(NameEvent("song"))

                        } else if (it.type == 2) {
                            EventBus.getInstance().post(NameEvent("people"))

                        } else if (it.type == 3) {
                            EventBus.getInstance().post(NameEvent("topic"))

                        } else if (it.type == 4) {
                            // Only the artist branch also logs an analytics event, and it does so
                            // before posting the tab event.
                            AnalyticsTracker.getInstance(QuasaToApplication.getApplication())
                                .logEvent("search", "click_all_tab_see_more")

                            EventBus.getInstance().post(NameEvent("artist"))

                        }else if(it.type == 5){
                            EventBus.getInstance().post(NameEvent("post"))
                        }
                    }
                }
            }
        return holder
    }

    /**
     * A tag of another type under this key throws ClassCastException.
     */
    private fun getModel(view: View, key: Int): SearchHeader? = view.getTag(key) as SearchHeader?
}
