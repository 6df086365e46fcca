/*
 * A FrameLayout that inflates layout_no_content into itself. It exposes setters for two message
 * lines, a refresh control and a loading indicator. The child views come from bindView delegates,
 * which look them up among the views inflated in init.
 */
package com.lorrenia.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ext.bindView

class CommonErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val errorIcon: View by bindView(R.id.iv_star)
    private val errorTipTitile: TextView by bindView(R.id.tv_message_1)
    private val errorTipContent: TextView by bindView(R.id.tv_message_2)
    private val tvRefresh: TextView by bindView(R.id.tv_refresh)
    private val errorRefresh: View by bindView(R.id.ll_nodata_refresh)
    private val errorLyt: View by bindView(R.id.ll_actvity_nodata)
    private val errorLoading: STLoadingView by bindView(R.id.v_loading)

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this view, where the
     * bindView lookups find them.
     */
    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_no_content, this, true)
    }

    fun setTipTitle(msg: String?) {
        errorTipTitile.text = msg
        // An empty or null title hides the title line. setTipContent, by contrast, never changes
        // the visibility of its text.
        errorTipTitile.visibility = if (TextUtils.isEmpty(msg)) View.GONE else View.VISIBLE
    }

    fun setTipContent(msg: String) {
        errorTipContent.text = msg
    }

    fun setRefreshVisible(isVisible: Boolean) {
        // Visibility and the click listener both apply to the refresh container, errorRefresh.
        // tvRefresh inside it is changed only through setRefreshText.
        errorRefresh.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setOnRefreshClickListener(onClickListener: View.OnClickListener) {
        errorRefresh.setOnClickListener(onClickListener)
    }

    fun setLoadingVisible( isShow: Boolean) {
        errorLoading.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setRefreshText(msg: String) {
        tvRefresh.text = msg
    }
}
