/*
 * Adds one fixed spacer row per SpacePlaceModel. The models carry no data, so nothing is bound.
 */
package com.lorrenia.quasato.lofter.post.adapter2

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.Component
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class SpacePlaceAdapter : Component<SpacePlaceAdapter.SpacePlaceViewHolder, SpacePlaceAdapter.SpacePlaceModel>() {

    override fun createViewHolder(parent: ViewGroup): SpacePlaceViewHolder {
        return SpacePlaceViewHolder(ResourceUtils.getLayoutInflater().inflate(R.layout.item_space_place_data, parent, false))
    }

    override fun bindViewHolder(holder: SpacePlaceViewHolder, model: SpacePlaceModel) {
    }

    /**
     * Only inflates the spacer layout and holds no views.
     */
    class SpacePlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class SpacePlaceModel
}
