/*
 * Merges the separate signals a fragment gets inside a ViewPager or a show/hide transaction into
 * single onVisible and onInvisible transitions. Those signals are the user-visible hint, the
 * hidden state, resume and pause, and the visibility of a parent LazyLoadFragment. Every path goes
 * through dispatchVisible, which drops repeats by checking visibleNow and refuses to become
 * visible while the parent is invisible. Becoming visible calls onVisible first and then posts the
 * change to qualifying children. Becoming invisible tells the children at once and then calls
 * onInvisible.
 */
package com.lorrenia.framework.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * ViewPager 嵌套 Fragment 的懒加载机制
 */
public abstract class LazyLoadFragment extends Fragment {

    /**
     * Stays true until the first onVisible and is reset in onDestroyView, so a recreated view gets
     * onVisible(true) again.
     */
    private boolean firstVisit = true;
    /**
     * Set in onActivityCreated; until then, hint changes are only stored by super and picked up
     * there.
     */
    private boolean viewCreated = false;
    /**
     * Holds the last state dispatched; a dispatch equal to it is ignored.
     */
    private boolean visibleNow = false;
    private Handler mainHandler;

    /**
     * ViewPager切换的情况下，切换到这个fragment的时候，这个方法会被调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser && !visibleNow) {
                dispatchVisible(true);
            } else if (!isVisibleToUser && visibleNow) {
                dispatchVisible(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        // setUserVisibleHint() may be called before onActivityCreated(), in which
        // case we shouldn't tigger loading.
        // so we need to load lazily immediately after view created here.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both directions still pass through the parent and repeat checks in dispatchVisible.
        if (hidden) {
            dispatchVisible(false);
        } else {
            dispatchVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first visit is skipped because onActivityCreated handles it. For example, returning
        // from another activity dispatches true here after onPause dispatched false, giving
        // onVisible(false).
        if (!firstVisit && !isHidden() && !visibleNow && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An off-screen ViewPager page has a false hint and is already invisible, so pausing it
        // dispatches nothing.
        if (visibleNow && getUserVisibleHint()) {
            dispatchVisible(false);
        }
    }

    private void dispatchVisible(boolean visible) {
        // Example: a child asks to become visible while its parent LazyLoadFragment has visibleNow
        // false, so the request is dropped. The child is reached later, when the parent turns
        // visible and posts to its children.
        if ((visible && isParentInvisible())
                || visibleNow == visible) {
            return;
        }
        visibleNow = visible;
        if (visible) {
            if (!isAdded()) {
                return;
            }
            if (firstVisit) {
                onVisible(true);
                firstVisit = false;
            } else {
                onVisible(false);
            }
            // Posting makes the children run after this onVisible returns, and they find this
            // fragment's visibleNow already true when they check their parent.
            postChildrenVisible();
        } else {
            // Children go invisible first, synchronously, and then this fragment's own onInvisible
            // runs.
            dispatchToChildren(false);
            onInvisible();
        }
    }

    /**
     * 在主线程的下一轮消息中把可见状态分发给子 Fragment。
     */
    private void postChildrenVisible() {
        getMainHandler().post(() -> dispatchToChildren(true));
    }

    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private boolean isParentInvisible() {
        Fragment parentFragment = getParentFragment();
        // A fragment with no parent, or with a parent of another type, never counts as blocked by
        // its parent.
        if (parentFragment instanceof LazyLoadFragment) {
            LazyLoadFragment parent = (LazyLoadFragment) parentFragment;
            return !parent.isVisibleState();
        }
        return false;
    }

    private boolean isVisibleState() {
        return visibleNow;
    }

    private void dispatchToChildren(boolean visible) {
        if (!isAdded()) {
            return;
        }
        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();
        if (fragments.isEmpty()) {
            return;
        }
        for (Fragment child : fragments) {
            // Only added, shown LazyLoadFragment children with a true hint are told. Their
            // dispatchVisible still applies its own repeat and parent checks.
            if (!(child instanceof LazyLoadFragment)) {
                continue;
            }
            if (child.isAdded() && !child.isHidden() && child.getUserVisibleHint()) {
                ((LazyLoadFragment) child).dispatchVisible(visible);
            }
        }
    }

    /**
     * 可见的时候开始懒加载
     * @param isFirstPrime 是否第一次
     */
    public void onVisible(boolean isFirstPrime) {
    }

    public void onInvisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are reset so that the next onActivityCreated enables hint handling again and
        // reports a first visit.
        viewCreated = false;
        firstVisit = true;
    }
}
