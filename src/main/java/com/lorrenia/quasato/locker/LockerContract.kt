package com.lorrenia.quasato.locker

import android.graphics.Bitmap
import com.lorrenia.framework.fragment.mvp.BasePresenter
import com.lorrenia.framework.fragment.mvp.BaseView

/**
 * The lock screen page: the presenter loads the wallpaper and the rows (play control, messages,
 * suggestions) for the start type; the view shows them.
 */
interface LockerContract {
    interface View : BaseView {
        fun showWallpaper(wallpaper: Bitmap?)

        fun showModels(data: List<Any>)

        fun notifyItemChanged(index: Int)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun start()
    }
}
