/*
 * Repost presenter bound to RepostView, adding nothing to its base class.
 */
package com.lorrenia.quasato.detail.exhibit2.component

import com.lorrenia.quasato.detail.presenter.component.BaseRepostPresenter
import com.lorrenia.quasato.detail.contract.repost.RepostView

class TweetActionPresenter : BaseRepostPresenter<RepostView>()
