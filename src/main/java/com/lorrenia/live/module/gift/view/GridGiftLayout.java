/*
 * GridLayout that builds its cells from a BaseAdapter. Each pass asks for every item's view, sizes
 * it to an equal share of the measured width and height, and puts item i at row i / columns,
 * column i % columns. Clicks and touches are forwarded with the item to optional listeners.
 * Dividers and top and bottom borders are drawn only after setDividerColor. The grid is rebuilt on
 * adapter changes and on refresh, which clears at once and rebuilds in a posted runnable.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;

public class GridGiftLayout extends GridLayout {

    private static final String TAG = GridGiftLayout.class.getSimpleName();

    private BaseAdapter adapter;
    private DataSetObserver adapterObserver;
    private GridItemClickListener itemClickListener;
    private GridItemTouchListener itemTouchListener;
    private Paint borderPaint;
    private Paint dividerPaint;

    public GridGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridGiftLayout(Context context) {
        this(context, null);
    }

    public GridGiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnItemClickListener(GridItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemTouchListener(GridItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    /**
     * Only registers an observer and does not populate; the adapter must be non-null. Cells appear
     * on the next data change or refresh.
     */
    public void setAdapter(BaseAdapter adapter) {
        // Unregistering keeps the old adapter from rebuilding this grid.
        if (this.adapter != null && adapterObserver != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }

        this.adapter = adapter;
        adapterObserver = new GridDataObserver();
        this.adapter.registerDataSetObserver(adapterObserver);
    }

    public void refresh() {
        clearViews();
        // The rebuild runs later on the message queue; cell sizes use the measured size at that
        // moment, so they are zero before the first measure.
        post(new Runnable() {
            @Override
            public void run() {
                populateItems();
            }
        });

    }

    /**
     * The argument is a color resource id, resolved via getColor. Dividers use the default
     * hairline stroke, and borders a 0.5 px stroke.
     */
    public void setDividerColor(int mDividerColor) {

        dividerPaint = new Paint();
        dividerPaint.setColor(getContext().getResources().getColor(mDividerColor));

        borderPaint = new Paint();
        borderPaint.setColor(getContext().getResources().getColor(mDividerColor));
        borderPaint.setStrokeWidth(0.5f);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private void clearViews() {
        removeAllViews();
        invalidate();
    }

    /**
     * Set at the start of every populate pass and never cleared.
     */
    private boolean populated = false;

    private void populateItems() {
        populated = true;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null convertView means every pass inflates fresh views; none are recycled.
            final View view = adapter.getView(i, null, this);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at click time; if getItem throws or returns null, the
                    // click is dropped.
                    if (itemClickListener != null) {
                        Object item = null;
                        try {
                            item = adapter.getItem(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (item != null) {
                            itemClickListener.onItemClick(item, view, position);
                        }

                    }
                }
            });
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (itemTouchListener != null) {
                        Object item = null;
                        try {
                            item = adapter.getItem(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (item != null) {
                            return itemTouchListener.onItemTouch(item, view, event);
                        }
                    }
                    // Returns false when there is no listener or item, so the touch still reaches
                    // normal click handling.
                    return false;
                }
            });
            // Example with 4 columns: item 6 goes to row 1, column 2; the column count must be
            // above zero.
            int row = i / getColumnCount();
            int col = i % getColumnCount();

            // Example: 1000 px wide with 4 columns gives 250 px cells; 500 px high with 2 rows
            // gives 250 px.
            int width = getMeasuredWidth() / getColumnCount();
            int height = getMeasuredHeight() / getRowCount();
            GridLayout.Spec rowSpec = GridLayout.spec(row);
            GridLayout.Spec colSpec = GridLayout.spec(col);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
            params.width = width;
            params.height = height;

            addView(view, params);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDividers(canvas);
    }

    private void drawDividers(Canvas canvas) {

        // Nothing is drawn until setDividerColor has created both paints.
        if (dividerPaint == null || borderPaint == null) {
            return;
        }

        int itemCount = getChildCount();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int columnCount = getColumnCount();
        int rowCount = getRowCount();
        int columnWidth = width / columnCount;
        int rowHeight = height / rowCount;


        // Example: 8 items, 4 columns, 2 rows at 400 px high give rowHeight 200. Each item draws a
        // line at y = 200 under its column and a vertical line at its cell's right edge.
        for (int i = 0; i < itemCount; i++) {
            int row = i / columnCount;
            int col = i % columnCount;
            if (row < rowCount) {
                canvas.drawLine(col * columnWidth, rowHeight, (col + 1) * columnWidth, rowHeight, dividerPaint);
            }
            canvas.drawLine((col + 1) * columnWidth, row * rowHeight, (col + 1) * columnWidth, (row + 1) * rowHeight, dividerPaint);
        }

        // Drawn 0.5 px in from the top and bottom edges so the 0.5 px stroke stays inside the
        // view.
        canvas.drawLine(0, 0.5f, width, 0.5f, borderPaint);

        canvas.drawLine(0, height - 0.5f, width, height - 0.5f, borderPaint);
    }

    public boolean isPopulated() {
        return populated;
    }

    public interface GridItemClickListener<T> {
        void onItemClick(T entry, View view, int position);
    }

    public interface GridItemTouchListener<T> {
        boolean onItemTouch(T entry, View view, MotionEvent event);
    }

    /**
     * Unlike refresh, a data change clears and repopulates in the same call.
     */
    class GridDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            clearViews();
            populateItems();
        }
    }
}
