/*
 * Keeps a copy of the current section row pinned over the top of a RecyclerView that sits inside
 * this frame. On attach, or when a sticky component is set, the first RecyclerView child gets a
 * scroll listener, and every scroll then runs updateHeader. updateHeader finds the latest model of
 * the component's model class at or before the first visible position and creates the header
 * holder through that component once. It rebinds the holder only when the found model changes and
 * shifts it up while the next section row overlaps it. The recycler, header holder and bound model
 * are the state these steps share.
 */
package com.quavarex.lego.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavarex.lego.Component;
import com.quavarex.lego.ComponentAdapter;

import java.util.List;

/**
 * A FrameLayout around a RecyclerView that pins the section row of the list at its top: the last
 * model above the first visible row whose class is the sticky component's model class is bound
 * into a header view drawn over the list, and the next such row pushes it up as it arrives.
 */
public class StickyHeaderRecyclerViewContainer extends FrameLayout {

    private Component stickyComponent;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder headerHolder;
    /**
     * The model last bound into headerHolder, compared by identity so that scrolling within one
     * section does not rebind on every frame.
     */
    private Object boundModel;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            updateHeader();
        }
    };

    public StickyHeaderRecyclerViewContainer(Context context) {
        super(context);
    }

    public StickyHeaderRecyclerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderRecyclerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The component that renders the pinned row; its model class picks the section rows.
     */
    public void setStickyComponent(Component component) {
        this.stickyComponent = component;
        // A previous component's header view is removed and cleared along with boundModel, so the
        // next update creates and binds a holder from the new component.
        if (headerHolder != null) {
            removeView(headerHolder.itemView);
            headerHolder = null;
        }
        boundModel = null;
        attachRecyclerView();
        updateHeader();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachRecyclerView();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the listener and forgets the recycler, so a later attach looks up the child again
        // and adds the listener once.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
        super.onDetachedFromWindow();
    }

    private void attachRecyclerView() {
        // Attaches to one recycler only: the first RecyclerView among the direct children, found
        // once until detach clears it.
        if (recyclerView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                recyclerView.addOnScrollListener(scrollListener);
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void updateHeader() {
        // Does nothing until a component and a recycler are present with a ComponentAdapter and a
        // LinearLayoutManager, since the models and the first visible position come from those.
        if (stickyComponent == null || recyclerView == null
                || !(recyclerView.getAdapter() instanceof ComponentAdapter)
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        List<Object> models = ((ComponentAdapter) recyclerView.getAdapter()).getModels();
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        Class modelClass = stickyComponent.getModelClass();
        Object section = null;
        // Scans backward from the first visible position, clamped to the last model. Example: with
        // models [S1, a, b, S2, c], first visible 2 picks S1 and first visible 3 picks S2. An
        // empty list or a first position of -1 leaves the loop empty and section null. The match
        // is on the exact class, so subclasses of the model class are not section rows.
        for (int i = Math.min(first, models.size() - 1); i >= 0; i--) {
            if (models.get(i) != null && models.get(i).getClass().equals(modelClass)) {
                section = models.get(i);
                break;
            }
        }
        if (section == null) {
            if (headerHolder != null) {
                headerHolder.itemView.setVisibility(View.GONE);
            }
            return;
        }
        if (headerHolder == null) {
            // The holder is created once with this frame as parent and added after the recycler,
            // so it draws over the list at full width and at its own height.
            headerHolder = stickyComponent.createViewHolder(this);
            addView(headerHolder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (section != boundModel) {
            stickyComponent.bindViewHolder(headerHolder, section);
            boundModel = section;
        }
        headerHolder.itemView.setVisibility(View.VISIBLE);
        // The next section row pushes the pinned one up as it reaches the top.
        float offset = 0;
        int height = headerHolder.itemView.getHeight();
        // Child 0 is skipped, and only rows after the first visible position count. The first
        // later section row whose top is above the header's bottom sets a negative offset: a
        // header height of 120 with that row's top at 80 gives -40, moving the header up 40
        // pixels. At a top of 120 or more the offset stays 0.
        for (int i = 1; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position > first && position >= 0 && position < models.size()
                    && models.get(position) != null && models.get(position).getClass().equals(modelClass)) {
                if (child.getTop() < height) {
                    offset = child.getTop() - height;
                }
                break;
            }
        }
        headerHolder.itemView.setTranslationY(offset);
    }
}
