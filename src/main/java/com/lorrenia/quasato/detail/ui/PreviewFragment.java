/*
 * Shows a ViewPager inside a SwipeLayout and forwards their events to two optional listeners. Page
 * scroll, selection and scroll-state changes go to PageListener, which also receives the pager
 * once the view is built. Swipe offset and state changes go to SwipeListener. Whether the layout
 * starts locked comes from swipeEnabled, which must be set before the view is created; applySwipe
 * changes a live layout afterwards.
 */
package com.lorrenia.quasato.detail.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.common.view.SwipeLayout;
import com.lorrenia.quasato.R;

public class PreviewFragment extends Fragment {
    private ViewPager pager;
    private SwipeLayout swipeLayout;
    private PageListener pageListener;
    private SwipeListener swipeListener;
    /**
     * Read only in onViewCreated; false leaves the swipe layout locked.
     */
    private boolean swipeEnabled = false;

    public static PreviewFragment newInstance() {
        return new PreviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.vp_preview);
        swipeLayout = (SwipeLayout) view.findViewById(R.id.swipableLayout);
        // Each callback reads pageListener when it fires, so the listener may be set or replaced
        // after the view exists.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onScrollStateChanged(state);
                }
            }
        });
        // onPagerReady fires only here, so a PageListener set after onViewCreated never receives
        // the pager.
        if (pageListener != null) {
            pageListener.onPagerReady(pager);
        }
        swipeLayout.setOnLayoutSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onAlphaChanged(int offset) {
                // Swipe events that arrive after the fragment has left its activity, or while no
                // listener is set, are dropped.
                if (getActivity() == null || swipeListener == null) return;
                swipeListener.onSwipeOffset(offset);
            }

            @Override
            public void onStateChanged(int state) {
                if (getActivity() == null || swipeListener == null) return;
                swipeListener.onSwipeStateChanged(state);
            }
        });
        if (swipeEnabled) {
            swipeLayout.unlock();
        } else {
            swipeLayout.lock();
        }
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    /**
     * Works only after onViewCreated has assigned pager; it jumps to the page without animation.
     */
    public void setCurrentPage(int currentIndex) {
        pager.setCurrentItem(currentIndex, false);
    }

    /**
     * Only stores the flag, which takes effect the next time the view is created; applySwipe
     * changes an existing layout.
     */
    public void setSwipeEnabled(boolean isSwipe) {
        this.swipeEnabled = isSwipe;
    }

    /**
     * Locks or unlocks the current layout without updating swipeEnabled, so a re-created view goes
     * back to the stored flag. Does nothing before the fragment is added or its view exists.
     */
    public void applySwipe(boolean swipeEnabled) {
        if (!isAdded()) return;
        if (swipeLayout == null) return;
        if (swipeEnabled) {
            swipeLayout.unlock();
        } else {
            swipeLayout.lock();
        }
    }

    public interface PageListener {
        void onScrollStateChanged(int state);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPagerReady(ViewPager pager);
    }

    public interface SwipeListener {
        void onSwipeStateChanged(int state);

        void onSwipeOffset(int offset);
    }
}
