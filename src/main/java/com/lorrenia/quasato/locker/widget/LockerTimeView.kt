/*
 * Shows the current clock time and date on the locker screen, inflating its two text fields from a
 * layout into itself. It listens to TimeTickNotifier between attach and detach. Each notification
 * re-reads the system clock and ignores the value passed in.
 */
package com.lorrenia.quasato.locker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.date.DatePattern
import com.lorrenia.framework.utils.date.DateUtils2
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.d.TimeTickNotifier
import java.util.Date
import java.util.Observable
import java.util.Observer

class LockerTimeView : LinearLayout, Observer {

    private val mTvTime: TextView by findView(R.id.tv_time)
    private val mTvTDate: TextView by findView(R.id.tv_date)

    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView(attrs, defStyle)
    }

    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        // Passing this as the root adds the layout's children straight into this LinearLayout, so
        // the tv_time and tv_date lookups resolve inside it.
        inflate(context, R.layout.locker_time_view, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        TimeTickNotifier.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        TimeTickNotifier.deleteObserver(this)
        super.onDetachedFromWindow()
    }

    /**
     * Until the first notification arrives, both fields keep whatever text the layout gives them.
     */
    override fun update(o: Observable?, arg: Any?) {
        LogUtils2.warn("time changed")
        // One Date feeds both fields, so the time and date shown describe the same instant even
        // across midnight.
        val now = Date()
        mTvTime.text = DateUtils2.formatDate(now, DatePattern.HH_MM)
        mTvTDate.text = DateUtils2.formatDate(now, DatePattern.E_MMM_d)
    }
}
