package com.lorrenia.quasato.profile.rank

import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.quasato.message.component.NoMoreDataComponent
import com.quavarex.lego.ComponentAdapter

/**
 * The rank records list: the rank header (UserRankRecordsBean), the ranked recordings, and the
 * load-more or no-more footer, in the order UserRankPresenterImpl builds them.
 */
class UserRankAdapter : ComponentAdapter() {

    init {
        addComponent(UserRankHeaderAdapter())
        addComponent(RecordingRankItemBinder())
        addComponent(LoadMoreComponent())
        addComponent(NoMoreDataComponent())
    }

    val items: List<Any> get() = models

    fun setItems(items: List<Any>) {
        updateModels(items)
    }
}
