/*
 * Wraps a single MedalItemAdapter as the one component it adds to a ComponentAdapter that uses
 * diffing. Medal clicks are forwarded to listener as onItemAnimate. setAnimating sets the item
 * flag and rebinds every row, which starts or stops the wobble on highlighted medals.
 */
package com.lorrenia.quasato.profile.medaledit.adapter

class MedalEditAdapter(private val userId: String) : com.quavarex.lego.ComponentAdapter() {
    private val itemAdapter: MedalItemAdapter
    var listener: OnMedalHolderAction? = null

    init {
        setDiffEnabled(true)
        setDetectMoves(false)
        itemAdapter = MedalItemAdapter(userId)
        // listener is read when a click happens, so it may be assigned after construction.
        itemAdapter.listener = object : MedalItemAdapter.OnMedalItemClickListener {
            override fun onMedalClick(holder: MedalItemAdapter.MedalViewHolder, isAnimationStart: Boolean) {
                listener?.onItemAnimate(holder, isAnimationStart)
            }

        }
        addComponent(itemAdapter)
    }

    fun setAnimating(start: Boolean) {
        itemAdapter.animating = start
        notifyDataSetChanged()
    }

    interface OnMedalHolderAction {
        fun onItemAnimate(holder: MedalItemAdapter.MedalViewHolder, isAnimationStart: Boolean)
    }
}
