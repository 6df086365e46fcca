package com.lorrenia.quasato.publish.view

import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel

/**
 * The bar in the feed that shows a recording being published ([RecordingPublishBar]) and what its buttons report.
 */
interface PublishBarContract {

    interface Callback {
        fun onDeleteClick(viewModel: TrendRecordingPublishBarViewModel?)

        /** Publish the recording again after a failure. */
        fun onPublishClick(viewModel: TrendRecordingPublishBarViewModel?)
    }
}
