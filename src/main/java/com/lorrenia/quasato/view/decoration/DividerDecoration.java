/*
 * Draws a thin filled line below each list row except the last, inset by a margin on both sides.
 * getItemOffsets reserves the line's height under those rows, and onDraw paints into that space.
 * Both use the same position test, so the two must stay in step. The Builder turns resource ids
 * into pixel and colour values and fills any unset value in build.
 */
package com.lorrenia.quasato.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line under each row of a vertical list but the last, inset from both sides by a margin.
 * Built with {@link Builder} from dimension and colour resources.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final int margin;
    private final Paint paint = new Paint();

    private DividerDecoration(int size, int margin, int color) {
        this.size = size;
        this.margin = margin;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with five items: positions 0 to 3 get size pixels below them and position 4 gets
        // none. A view with no adapter position, such as one being removed, also gets none.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's inner width, less the margin at each end.
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin and follows its translation, so it
            // moves with rows that are animating.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Minus one marks a dimension that is not set yet, for setDefaults to fill.
         */
        private int size = -1;
        private int margin = -1;
        private int color;
        /**
         * Tracked apart from color because every int, zero included, is a valid colour.
         */
        private boolean colorSet;

        public Builder(Context context) {
            this.context = context;
        }

        /** Line thickness, from a dimension resource. */
        public Builder setSize(int dimenRes) {
            size = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** Inset at both ends of the line, from a dimension resource. */
        public Builder setMargin(int dimenRes) {
            margin = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        /** Line colour, from a colour resource. */
        public Builder setColor(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            colorSet = true;
            return this;
        }

        /** Fills what is not set yet: a one-pixel, full-width, light grey line. */
        public Builder setDefaults() {
            if (size < 0) {
                size = 1;
            }
            if (margin < 0) {
                margin = 0;
            }
            if (!colorSet) {
                color = 0x1F000000;
                colorSet = true;
            }
            return this;
        }

        public DividerDecoration build() {
            // Only unset values are filled, so values given through the setters are kept.
            setDefaults();
            return new DividerDecoration(size, margin, color);
        }
    }
}
