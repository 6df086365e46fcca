package com.lorrenia.quasato.profile.contract

/**
 * The following list's contract under the name its presenter gives it; the screen reads it as
 * FolloweeContract.
 */
interface FollowingContract {

    interface RankView : FolloweeContract.RankView

    abstract class BasePresenter : FolloweeContract.BasePresenter()
}
