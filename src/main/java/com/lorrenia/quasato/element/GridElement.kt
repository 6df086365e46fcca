/*
 * Lays out a list of items as equally weighted cells in a GridLayout inflated into this frame.
 * setData caches the list and triggers relayout. relayout asks the Bridger for each item's Cell
 * position and span, and records the cells both by item order and by grid coordinate. It then adds
 * one Bridger-made view per item, with spacing margins and click handling. Row and column counts
 * are the larger of the occupied area and the Bridger's counts, empty first-row or first-column
 * slots get Space fillers, and bridger must be assigned before the first setData.
 */
package com.lorrenia.quasato.element

import android.content.Context
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ext.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.util.SparseGrid

/**
 * 适用于展示一系列同类的小卡片
 *
 */
abstract class GridElement<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Counts every child of the grid, so it includes the Space fillers added after the item views.
     */
    val cellsCount: Int
        get() = grdLayout.childCount

    /**
     * 点击事件回调
     */
    interface OnItemClickListener {
        /**
         * 子项点击回调
         *
         * @param view 被点击的View
         * @param index item的index
         * @return 如果已拦截处理,返回true,会拦截[onCellClick]回调
         */
        fun onItemClick(view: View, index: Int): Boolean
    }

    /**
     * Position and span of one item in grid rows and columns; equality and hash use all four
     * values.
     */
    class Cell(val rowIndex: Int, val rowSpan: Int, val colIndex: Int, val colSpan: Int) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Cell) return false

            if (rowIndex != other.rowIndex) return false
            if (rowSpan != other.rowSpan) return false
            if (colIndex != other.colIndex) return false
            if (colSpan != other.colSpan) return false

            return true
        }

        override fun hashCode(): Int {
            var result = rowIndex
            result = 31 * result + rowSpan
            result = 31 * result + colIndex
            result = 31 * result + colSpan
            return result
        }


        override fun toString(): String {
            return "Cell(rowIndex=$rowIndex, rowSpan=$rowSpan, colIndex=$colIndex, colSpan=$colSpan)"
        }

    }

    /**
     * Read by every relayout, so it must be set before setData, or the lateinit access throws.
     */
    lateinit var bridger: Bridger<T>
    var onItemClickListener: OnItemClickListener? = null
    protected val grdLayout: GridLayout by findView(R.id.grd_layout)
    protected val cellsByIndex = mutableListOf<Cell>()
    protected val cellsByCoord = SparseGrid<Cell>()
    protected var cachedData: List<T>? = null
    var spacing: Float = 0f

    init {
        inflateLayout()
        val a = context.obtainStyledAttributes(attrs, R.styleable.GridElement)
        this.spacing = a.getDimension(R.styleable.GridElement_spacing, 0f)
        a.recycle()
    }

    protected open fun inflateLayout() {
        LinearLayout.inflate(context, R.layout.layout_grid_element, this)
    }

    fun setData(data: List<T>) {
        // Skips the relayout when MapUtils.isSameList returns true for the cached and new lists.
        if (!MapUtils.isSameList(cachedData, data)) {
            cachedData = data
            onDataChanged(data)
        }
    }

    fun getCell(index: Int): View? {
        // Item views are added before any filler, so index i is the view of item i; an index past
        // the last child yields null.
        return grdLayout.getChildAt(index)
    }

    open fun onDataChanged(data: List<T>) {
        relayout()
    }

    /**
     * 根据数据重新布局
     */
    open fun relayout() {
        // A null cache gives zero items and leaves an empty grid.
        val total = cachedData?.size ?: 0
        cellsByIndex.clear()
        cellsByCoord.clear()
        // 计算格子的位置
        for (i in 0 until total) {
            val c = bridger.createCell(total, i)
            cellsByIndex.add(i, c)
            for (r in c.rowIndex until c.rowIndex + c.rowSpan) {
                for (k in c.colIndex until c.colIndex + c.colSpan) {
                    // Every grid slot the cell covers points back to it; a later overlapping cell
                    // overwrites the earlier entries.
                    cellsByCoord[r, k] = c
                }
            }
        }
        // GridLayout.UNDEFINED is Integer.MIN_VALUE, so an undefined Bridger count falls back to
        // the occupied extent.
        val rows = Math.max(cellsByCoord.rowCount, bridger.getRowCount(total))
        val columns = Math.max(cellsByCoord.colCount, bridger.getColumnCount(total))
        grdLayout.removeAllViews()
        grdLayout.orientation = bridger.orientation
        grdLayout.rowCount = rows
        grdLayout.columnCount = columns
        // 布局
        cellsByIndex.forEachIndexed { index, b ->
            val v = bridger.createView(total, index, grdLayout, cachedData!![index])
            val lp = makeLayoutParams(v.layoutParams as? GridLayout.LayoutParams, b.rowIndex, b.rowSpan, colIndex = b.colIndex, colSpan = b.colSpan)
            // Spreads spacing so adjacent cells are separated by it and outer edges get none. With
            // spacing 30 and 3 columns, column 0 gets margins 0/20, column 1 gets 10/10 and column
            // 2 gets 20/0, so every gap is 30 and each one-column cell loses 20.
            lp.leftMargin = Math.round(spacing / columns * b.colIndex)
            lp.rightMargin = Math.round(spacing / columns * (columns - b.colIndex - b.colSpan))
            lp.topMargin = Math.round(spacing / rows * b.rowIndex)
            lp.bottomMargin = Math.round(spacing / rows * (rows - b.rowIndex - b.rowSpan))
            grdLayout.addView(v, lp)
            // A listener returning true suppresses onCellClick for that click.
            v.setOnClickListener { if (onItemClickListener?.onItemClick(it, index) == true) {} else onCellClick(it, index) }
        }
        // 空位处补一些留白
        if (bridger.orientation == GridLayout.HORIZONTAL) {
            for (i in 0 until bridger.getColumnCount(total)) {
                // Fills empty columns of the first row so the weights still split the full width;
                // with 2 items and 3 columns, column 2 gets a Space.
                if (cellsByCoord[0, i] == null) grdLayout.addView(Space(context), makeLayoutParams(colIndex = i))
            }
        } else {
            for (i in 0 until bridger.getRowCount(total)) {
                if (cellsByCoord[i, 0] == null) grdLayout.addView(Space(context), makeLayoutParams(rowIndex = i))
            }
        }
    }

    /**
     * 便于简单设置item的点击事件
     *
     * @param view 被点击的view
     * @param index 序号
     */
    open fun onCellClick(view: View, index: Int) {

    }

    /**
     * 格子的构造器
     */
    abstract class Bridger<T> {

        open val orientation = GridLayout.HORIZONTAL

        open fun getRowCount(total: Int): Int {
            // Horizontal grids grow by rows and vertical ones by columns; the fixed dimension
            // defaults to 1.
            return if (orientation == GridLayout.HORIZONTAL) GridLayout.UNDEFINED else 1
        }

        open fun getColumnCount(total: Int): Int {
            return if (orientation == GridLayout.VERTICAL) GridLayout.UNDEFINED else 1
        }

        open fun createCell(total: Int, index: Int): Cell {
            // Horizontal fills row by row: with 3 columns, index 4 lands at row 1, column 1.
            // Vertical fills column by column using the row count.
            return if (orientation == GridLayout.HORIZONTAL) Cell(index / getColumnCount(total), 1, index % getColumnCount(total), 1) else Cell(index % getRowCount(total), 1, index / getRowCount(total), 1)
        }

        abstract fun createView(total: Int, index: Int, grid: GridLayout, item: T): View
    }

    protected fun makeLayoutParams(layoutParams: GridLayout.LayoutParams? = null, rowIndex: Int = GridLayout.UNDEFINED, rowSpan: Int = 1, rowWeight: Float = 1f, colIndex: Int = GridLayout.UNDEFINED, colSpan: Int = 1, colWeight: Float = 1f): GridLayout.LayoutParams {
        // Copying keeps the view's own size settings; the margins set later in relayout replace
        // any copied ones.
        val lp = if (layoutParams == null) GridLayout.LayoutParams() else GridLayout.LayoutParams(layoutParams)
        // Weight 1 on both axes lets the cells share leftover space equally.
        lp.rowSpec = GridLayout.spec(rowIndex, rowSpan, rowWeight)
        lp.columnSpec = GridLayout.spec(colIndex, colSpan, colWeight)
        return lp
    }

}
