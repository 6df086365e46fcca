/*
 * Draws solid-colour gaps between the cells of a RecyclerView laid out by GridLayoutManager or
 * StaggeredGridLayoutManager. getItemOffsets reserves the space. It splits the column gap so that
 * every column loses the same width, and it adds the row gap below each item. When showLastLine is
 * false, items in the last row get no row gap. onDrawOver then fills the bar below each child and
 * the bar to the right of each child outside the last column, using one ColorDrawable whose bounds
 * are reset before each draw. Instances come only from Builder, which carries the spacings, colour
 * and last-row flag into the private constructor.
 */
package com.lorrenia.quasato.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;

/**
 * 网格布局分割线
 */

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * One drawable is reused for every bar, and only its bounds change between draws.
     */
    private Drawable divider;
    /**
     * Height in pixels of the gap below each row. drawVertical draws it, and getItemOffsets
     * reserves it as the bottom offset.
     */
    private int horizontalSpacing;
    /**
     * Width in pixels of the gap between columns. getItemOffsets splits it across neighbours, and
     * drawHorizontal draws it.
     */
    private int verticalSpacing;
    /**
     * When false, items in the last row get no bottom gap and no bar is drawn below them.
     */
    private boolean showLastLine;


    private GridDividerItemDecoration(
            int horizonSpan
            , int verticalSpan
            , int color
            , boolean showLastLine) {
        this.horizontalSpacing = horizonSpan;
        this.showLastLine = showLastLine;
        this.verticalSpacing = verticalSpan;
        this.divider = new ColorDrawable(color);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both passes run after the children draw, so the bars paint over any child content that
        // overlaps the gaps.
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int itemPosition = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (isLastItem(parent, itemPosition, getSpanCount(parent), parent.getAdapter().getItemCount()) && !showLastLine) { //最后一行不显示水平分割线
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // 水平缝隙的顶在子view的bottom的下面
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            // The bar starts at the child's bottom margin edge and is horizontalSpacing tall,
            // which fills the bottom offset reserved in getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + horizontalSpacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The column test uses the adapter position. When that position is -1, (-1 + 1) %
            // spanCount is 0, so the child is skipped like a last-column item.
            final int adapterIndex = parent.getChildViewHolder(child).getAdapterPosition();
            if ((adapterIndex + 1) % getSpanCount(parent) == 0) {//最后一列不显示竖直分割线
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            // Extending down by horizontalSpacing covers the corner where this column bar meets
            // the row bar below.
            final int bottom = child.getBottom() + params.bottomMargin + horizontalSpacing;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + verticalSpacing;
            //最后一个子view不显示右侧分割线
            if (i == childCount - 1) {
                divider.setBounds(left, top, right - verticalSpacing, bottom);
            } else {
                divider.setBounds(left, top, right, bottom);
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        // Views without a layout position get no offsets, and outRect is left as it was passed in.
        if (itemPosition < 0) {
            return;
        }

        int itemColumnPosition = itemPosition % spanCount;

        // Each item gives up verticalSpacing * (spanCount - 1) / spanCount in total, so columns
        // stay equal width. With spanCount 3 and verticalSpacing 30, column 0 gets left 0 and
        // right 20, column 1 gets 10 and 10, and column 2 gets 20 and 0. Adjacent offsets sum to
        // the 30px gap.
        int leftOffset = (verticalSpacing * itemColumnPosition) / spanCount;
        int rightOffset = verticalSpacing - (verticalSpacing * (itemColumnPosition + 1) / spanCount);
        // No top offset is set, because the gap between rows comes from the bottom offset of the
        // row above.
        int bottomOffset = isLastItem(parent, itemPosition, spanCount, childCount) ?
                (showLastLine ? horizontalSpacing : 0) :
                horizontalSpacing;

        outRect.set(leftOffset, 0, rightOffset, bottomOffset);
    }


    /**
     * Returns -1 for any other layout manager.
     */
    private int getSpanCount(RecyclerView parent) {
        int mSpanCount = -1;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            mSpanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            mSpanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return mSpanCount;
    }

    private boolean isLastItem(RecyclerView parent, int pos, int spanCount, int childCount) {
        boolean isLastItem = false;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            isLastItem = isInLastRow(pos, spanCount, childCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) { //纵向
                isLastItem = isInLastRow(pos, spanCount, childCount);
            } else {//横向
                // In a horizontal staggered grid, an item is treated as last when position + 1 is
                // a multiple of spanCount. drawHorizontal uses the same test for its last column.
                if ((pos + 1) % spanCount == 0) {
                    isLastItem = true;
                }
            }
        }

        return isLastItem;
    }

    /**
     * Finds where the final row starts. With 10 items and 3 spans the remainder is 1, so only
     * position 9 is last. With 9 items the remainder is 0, so positions 6 to 8 are last.
     */
    private boolean isInLastRow(int pos, int spanCount, int childCount) {
        int remainCount = childCount % spanCount;
        if (remainCount == 0) {
            return pos >= childCount - spanCount;
        }
        return pos >= childCount - remainCount;
    }


    /**
     * Collects settings with defaults of zero spacing, last row shown and colour -1, then build
     * passes them to the private constructor.
     */
    public static class Builder {
        private Context context;
        private Resources resources;
        private int color;
        private int verticalSpacing;
        private int horizontalSpacing;
        private boolean showLastLine;

        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
            this.showLastLine = true;
            this.horizontalSpacing = 0;
            this.verticalSpacing = 0;
            this.color = -1;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setVerticalSpacing(float verticalSpacing) {
            // With COMPLEX_UNIT_PX the value is taken as pixels unchanged, so the float is only
            // truncated to an int.
            this.verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    verticalSpacing, resources.getDisplayMetrics());
            return this;
        }


        public Builder setHorizontalSpacing(float horizontalSpacing) {
            this.horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    horizontalSpacing, resources.getDisplayMetrics());

            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridDividerItemDecoration build() {
            return new GridDividerItemDecoration(
                    horizontalSpacing
                    , verticalSpacing
                    , color
                    , showLastLine);
        }

    }


}
