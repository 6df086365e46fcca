package com.lorrenia.quasato.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.quasato.R

/**
 * The empty or error state of a list screen: a title, a message, and a retry area that calls the
 * refresh listener.
 */
class ErrorLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    val titleTv: TextView
    val contentTv: TextView
    val refreshLay: View

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_error_loading, this, true)
        titleTv = findViewById(R.id.title_tv)!!
        contentTv = findViewById(R.id.content_tv)!!
        refreshLay = findViewById(R.id.refresh_lay)!!
    }

    fun setOnRefreshClickListener(listener: (View) -> Unit) {
        refreshLay.setOnClickListener { listener(it) }
    }
}
