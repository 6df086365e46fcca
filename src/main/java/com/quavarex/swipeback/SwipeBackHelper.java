package com.quavarex.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Swipe back: a drag from the left edge of a set-up activity slides its content to the right and
 * finishes the activity when let go past a third of the width. Each activity can turn the gesture
 * off (setSwipeBackEnable) or keep the activity below still while it slides (setSwipeRelateEnable).
 */
public final class SwipeBackHelper {

    private static final SwipeBackHelper INSTANCE = new SwipeBackHelper();

    /** How far the activity below moves, as a share of the top one's offset. */
    private static final float RELATE_FACTOR = 0.3f;

    private final Map<Activity, SwipeBackLayout> pages = new WeakHashMap<>();
    private final List<Activity> stack = new ArrayList<>();
    private boolean initialized;

    private SwipeBackHelper() {
    }

    public static SwipeBackHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Tracks the activities so a sliding page can move the one below it.
     */
    public void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                stack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                stack.remove(activity);
                pages.remove(activity);
            }
        });
    }

    /**
     * Puts the activity's content into a swipe-back layout. Call once its content is set
     * (onPostCreate); a second call does nothing.
     */
    public void setup(Activity activity) {
        if (activity == null || pages.containsKey(activity)) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        SwipeBackLayout layout = new SwipeBackLayout(activity, this);
        decor.removeView(content);
        layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(layout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pages.put(activity, layout);
    }

    public void setSwipeBackEnable(Activity activity, boolean enable) {
        SwipeBackLayout layout = pages.get(activity);
        if (layout != null) {
            layout.setSwipeEnabled(enable);
        }
    }

    public void setSwipeRelateEnable(Activity activity, boolean enable) {
        SwipeBackLayout layout = pages.get(activity);
        if (layout != null) {
            layout.setRelateEnabled(enable);
        }
    }

    public boolean isSwipeBackEnabled(Activity activity) {
        SwipeBackLayout layout = pages.get(activity);
        return layout != null && layout.isSwipeEnabled();
    }

    /**
     * Moves the content of the activity below [activity] along with its offset.
     */
    void onOffsetChanged(Activity activity, float offset) {
        int index = stack.indexOf(activity);
        if (index <= 0) {
            return;
        }
        SwipeBackLayout below = pages.get(stack.get(index - 1));
        if (below != null && below.getChildCount() > 0) {
            View content = below.getChildAt(0);
            content.setTranslationX(offset <= 0 ? 0 : (offset - below.getWidth()) * RELATE_FACTOR);
        }
    }
}
