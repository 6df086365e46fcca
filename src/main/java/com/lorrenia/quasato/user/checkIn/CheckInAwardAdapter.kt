package com.lorrenia.quasato.user.checkIn

import com.quavarex.lego.ComponentAdapter

/**
 * The award cards of CheckInAwardView: one card per day before the check-in, one summary after it.
 */
class CheckInAwardAdapter : ComponentAdapter() {

    init {
        setDiffEnabled(true)
        addComponent(CheckInAwardItemComponent())
        addComponent(CheckInAwardItems.SummaryComponent())
    }

    fun commitData(models: List<Any>) {
        updateModels(models)
    }
}
