/*
 * Repost text presenter bound to RepostTextView, adding nothing to its base class.
 */
package com.lorrenia.quasato.detail.exhibit2.component

import com.lorrenia.quasato.detail.presenter.component.BaseRepostTextPresenter
import com.lorrenia.quasato.detail.contract.repost.RepostTextView

class TweetActionAdapter : BaseRepostTextPresenter<RepostTextView>()
