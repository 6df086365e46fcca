// Stand-in for FlycoTabLayout 2.1.x (com.flyco.tablayout), which no registry serves; only the members the app calls.
// A scrollable row of text tabs, one per page of the ViewPager it is bound to, with an indicator under the current
// tab and a dot on tabs that have news.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<View> dots = new SparseArray<>();
    private ViewPager viewPager;
    private String[] titles;
    private int currentTab;
    private int indicatorColor = Color.parseColor("#FF4A6B");
    private int textSelectColor = Color.parseColor("#212121");
    private int textUnselectColor = Color.parseColor("#9E9E9E");
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = vp;
        this.titles = null;
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = vp;
        // No check on titles is made here; FlycoTabLayout throws IllegalStateException when titles
        // is empty or its length differs from the adapter's count, while this stub takes any
        // length and falls back to the adapter's titles on null.
        this.titles = titles;
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        dots.clear();
        if (viewPager == null || viewPager.getAdapter() == null) return;
        PagerAdapter adapter = viewPager.getAdapter();
        int count = titles != null ? titles.length : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = titles != null ? titles[i] : adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        currentTab = Math.min(viewPager.getCurrentItem(), Math.max(0, count - 1));
        updateTabSelection();
    }

    private void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = dp(12);
        text.setPadding(padding, 0, padding, 0);
        tab.addView(text, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        View dot = new View(getContext());
        dot.setVisibility(GONE);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END);
        dotParams.topMargin = dp(8);
        dotParams.rightMargin = dp(4);
        tab.addView(dot, dotParams);
        dots.put(position, dot);
        tab.setOnClickListener(v -> {
            if (viewPager == null) return;
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
                if (listener != null) listener.onTabSelect(position);
            } else if (listener != null) {
                listener.onTabReselect(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            TextView text = (TextView) ((FrameLayout) tab).getChildAt(0);
            text.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        setCurrentTab(currentTab, true);
    }

    public void setCurrentTab(int currentTab, boolean smoothScroll) {
        this.currentTab = currentTab;
        if (viewPager != null) viewPager.setCurrentItem(currentTab, smoothScroll);
        updateTabSelection();
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the news dot on the tab at position in the given colour (num is the count; 0 shows a bare dot). */
    public void showMsg(int position, int num, int color) {
        // Here num is ignored and the dot never shows a count, unlike FlycoTabLayout, which writes
        // a positive num inside the badge.
        View dot = dots.get(position);
        if (dot == null) return;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        dot.setBackground(shape);
        dot.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        View dot = dots.get(position);
        if (dot != null) dot.setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab < 0 || currentTab >= tabsContainer.getChildCount()) return;
        View tab = tabsContainer.getChildAt(currentTab);
        indicatorPaint.setColor(indicatorColor);
        int height = dp(2);
        int inset = dp(12);
        canvas.drawRect(tab.getLeft() + inset, getHeight() - height, tab.getRight() - inset, getHeight(), indicatorPaint);
    }

    /**
     * This is empty here, so the indicator jumps only when a page is selected; FlycoTabLayout
     * moves it along with the scroll offset.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection();
        if (position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
