/*
 * View contract for the screen DetailTrendPresenter drives: finishing, with or without a
 * transition, and showing a loaded container or its id.
 */
package com.lorrenia.quasato.detail.presenter

import com.lorrenia.framework.fragment.mvp.BaseView
import com.lorrenia.quasato.general.bean.tweet.TweetContainerBean

interface DetailContainerView : BaseView {
    fun supportFinishAfterTransition()
    fun finish()
    fun showContainer(container: TweetContainerBean)
    fun showContainerId(containerId: String?)
}
