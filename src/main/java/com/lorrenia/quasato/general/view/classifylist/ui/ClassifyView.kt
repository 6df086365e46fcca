/*
 * Hosts a two-level classification list: it inflates its own layout, gives the inner RecyclerView
 * a LegoItemAnimator and reads nine styling attributes into classifyViewStyle during construction.
 * Because the style is filled in the init block, it can be read as soon as the view exists. data
 * and secondClassifyData are plain mutable lists that callers fill, and getSelectedIds reads the
 * checked children back out of secondClassifyData.
 */
package com.lorrenia.quasato.general.view.classifylist.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.quavarex.lego.util.LegoItemAnimator
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.classifylist.ui.component.SecondClassifyParentComponent

/**
 * 两级分类布局view
 */
class ClassifyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var classifyViewStyle: ClassifyViewStyle
    var listener: ClassifyListener? = null

    private val rvClassify: RecyclerView by bindView(R.id.rv_fragment_classify)
    var data = ArrayList<Any>()
    var secondClassifyData: ArrayList<SecondClassifyParentComponent.Model> = ArrayList()
    /**
     * 最大可选数量 默认为1
     */
    var maxSelectedCount: Int = 1

    private val spanCount = 4

    init {
        // Inflation must come before rvClassify is used on the next line, because the RecyclerView
        // it binds lives in this layout.
        LayoutInflater.from(context).inflate(R.layout.view_classify, this, true)
        rvClassify.itemAnimator = LegoItemAnimator()
        loadStyleAttributes(context, attrs)
    }

    /**
     * 设置是否允许嵌套滑动 默认为允许
     */
    fun setClassifyNestedScrollingEnabled(enable: Boolean) {
        rvClassify.isNestedScrollingEnabled = enable
    }

    /**
     * 加载自定义属性样式
     */
    private fun loadStyleAttributes(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ClassifyView)
        // Each attribute missing from XML falls back to the default given here.
        // primaryItemBackground is read as a resource ID rather than a colour, so its default is a
        // colour resource.
        classifyViewStyle = ClassifyViewStyle(ta.getColor(R.styleable.ClassifyView_cv_primary_background, 0xFFFFFFFF.toInt()),
                ta.getResourceId(R.styleable.ClassifyView_cv_primary_item_background, R.color.white),
                ta.getBoolean(R.styleable.ClassifyView_cv_primary_item_need_dot, false),
                ta.getColor(R.styleable.ClassifyView_cv_primary_textColor, 0xFF333333.toInt()),
                ta.getColor(R.styleable.ClassifyView_cv_second_background, 0xFFEFEFF4.toInt()),
                ta.getColor(R.styleable.ClassifyView_cv_second_item_background_normal, 0xFFFFFFFF.toInt()),
                ta.getColor(R.styleable.ClassifyView_cv_second_item_background_selected, 0xFFFF4572.toInt()),
                ta.getColor(R.styleable.ClassifyView_cv_second_textColor_normal, 0xFF333333.toInt()),
                ta.getColor(R.styleable.ClassifyView_cv_second_textColor_selected, 0xFFFFFFFF.toInt())
        )
        // Returns the TypedArray to the system once every value has been copied out of it.
        ta.recycle()
    }

    /**
     * 获取当前选中的分类ID
     */
    fun getSelectedIds(): List<Long> {
        // Parents are walked in list order, so the IDs come out grouped by parent. A null child
        // list counts as empty, and selected children whose id is null are dropped, so the result
        // can be shorter than the number of selected items.
        val selectedIds = ArrayList<Long>()
        for (parent in secondClassifyData) {
            val selected = parent.secondClassifyList.orEmpty().filter { it.isSelected }
            selectedIds.addAll(selected.mapNotNull { it.id })
        }
        return selectedIds
    }

    interface ClassifyListener

}
