/*
 * Builds a list adapter with a single EducationItemComponent and relays that row's layout clicks,
 * holder included, to its own listener.
 */
package com.lorrenia.quasato.profile.editprofile.component

import com.quavarex.lego.ComponentAdapter

class EducationComponent : ComponentAdapter() {

    init {
        setDiffEnabled(true)
        setDetectMoves(false)
        addComponent(EducationItemComponent().apply {
            listener = object : EducationItemComponent.EducationItemListener {
                override fun onLayoutClick(holder: EducationItemComponent.EducationViewHolder) {
                    // Reads listener at click time, so a listener set after construction still
                    // receives clicks; when it is null the click is dropped.
                    this@EducationComponent.listener?.onItemClick(holder)
                }
            }
        })
    }


    var listener: EducationListener? = null

    interface EducationListener {
        fun onItemClick(holder: EducationItemComponent.EducationViewHolder)
    }
}
