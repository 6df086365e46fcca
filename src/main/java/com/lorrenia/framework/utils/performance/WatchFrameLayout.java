package com.lorrenia.framework.utils.performance;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells a listener when it first draws its children, so a screen can measure
 * how long it took to show. The listener is called once and then dropped.
 */
public class WatchFrameLayout extends FrameLayout {

    public interface OnDispatchDrawListener {
        void onDispatchDraw();
    }

    private OnDispatchDrawListener onDispatchDrawListener;

    public WatchFrameLayout(Context context) {
        super(context);
    }

    public WatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDispatchDrawListener(OnDispatchDrawListener listener) {
        this.onDispatchDrawListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        OnDispatchDrawListener listener = onDispatchDrawListener;
        if (listener != null) {
            onDispatchDrawListener = null;
            listener.onDispatchDraw();
        }
    }
}
