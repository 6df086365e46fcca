/*
 * Linear layout manager whose smooth scrolls run at a fixed fast speed and which lays out an extra
 * screen width of items beyond the visible area.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.lorrenia.framework.utils.DeviceUtils;

/**
 * Description : 设置线性布局管理器
 */

public class FastSpeedLayoutManager extends LinearLayoutManager {
    /**
     * 上下文
     */
    private Context context;

    public FastSpeedLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * 重写 RecyclerView平滑滚动的方法
     *
     * @param recyclerView 布局需要更改的 RecyclerView
     * @param state        下一次布局过渡的状态
     * @param position     滚动的目标位置
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // A new scroller per call; its direction comes from this layout manager's own scroll
        // vector, so reverse layouts scroll the right way.
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(context) {
            //返回滚动矢量
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastSpeedLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            //返回滚动一个像素所需的时间（以毫秒为单位）
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel as 10 ms per inch divided by dpi, e.g. at 480 dpi each
                // pixel takes about 0.021 ms, so 960 px take about 20 ms.
                return 10f / (float) displayMetrics.densityDpi;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // One full screen width of off-screen layout, so items ahead of the viewport are created
        // before a scroll reaches them.
        return DeviceUtils.getScreenWidth();
    }
}
