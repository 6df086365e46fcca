package com.lorrenia.quasato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.lorrenia.quasato.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * On a phone of 360 by 740 dp, drawn with native graphics: from the start, each tab of the main screen is reached
 * by a touch, and each control then shown (in a list or scrolling page, those inside its visible part) has a size,
 * lies on the screen, and a touch on it reaches it (or one of its own parts), not a view lying over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void eachTabAndItsControlsTakeATouch() {
        MainActivity main = (MainActivity) AppHost.launch(a -> a instanceof MainActivity);
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_discovery, R.id.main_tab_center, R.id.main_tab_message, R.id.main_tab_me};
        for (int i = 0; i < tabs.length; i++) {
            touch(main.findViewById(tabs[i]));
            AppHost.follow(a -> false, 2_000);
            assertEquals(i, main.getCurrentTab());
            View root = main.getWindow().getDecorView();
            List<View> controls = new ArrayList<>();
            controls(root, root, controls);
            for (View control : controls) {
                String name = "tab " + i + ": " + main.getResources().getResourceEntryName(control.getId());
                assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
                int[] at = centre(control);
                assertTrue(name + " is off the screen", contains(root, at[0], at[1]));
                assertTrue(name + " is covered", reached(root, control));
            }
        }
    }

    /** The shown controls with an id under v; in a scrolling view, those whose centre lies in its visible part. */
    private static void controls(View v, View viewport, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        int[] at = centre(v);
        if (viewport != v.getRootView() && !contains(viewport, at[0], at[1])) return;
        if (v.hasOnClickListeners() && v.getId() != View.NO_ID) out.add(v);
        boolean scrolls = v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView
                || v instanceof NestedScrollView || v instanceof HorizontalScrollView || v instanceof ViewPager;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            controls(((ViewGroup) v).getChildAt(i), scrolls ? v : viewport, out);
        }
    }

    private static int[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[]{at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2};
    }

    /** Whether the point (x, y) of the window lies on v. */
    private static boolean contains(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return x >= at[0] && y >= at[1] && x < at[0] + v.getWidth() && y < at[1] + v.getHeight();
    }

    /** The view a touch at (x, y) lands on: the topmost shown clickable view there. */
    private static View hit(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE || !contains(v, x, y)) return null;
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View h = hit(((ViewGroup) v).getChildAt(i), x, y);
            if (h != null) return h;
        }
        return v.isClickable() ? v : null;
    }

    /** Whether a touch at the control's centre, or at one of its inner corners a quarter in, reaches it. */
    private static boolean reached(View root, View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        int w = control.getWidth(), h = control.getHeight();
        int[][] points = {{w / 2, h / 2}, {w / 4, h / 4}, {3 * w / 4, h / 4}, {w / 4, 3 * h / 4}, {3 * w / 4, 3 * h / 4}};
        for (int[] p : points) {
            if (within(hit(root, at[0] + p[0], at[1] + p[1]), control)) return true;
        }
        return false;
    }

    /** Whether v is the control or lies in it (a touch on v reaches the control or one of its own parts). */
    private static boolean within(View v, View control) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == control) return true;
        }
        return false;
    }

    /** A finger's tap at the centre of v, through its window. */
    private static void touch(View v) {
        int[] at = centre(v);
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        AppHost.idle(100);
    }
}
