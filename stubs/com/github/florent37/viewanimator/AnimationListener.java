/*
 * Stand-in for ViewAnimator 1.x (com.github.florent37:viewanimator), which no Maven registry serves: the listener
 * types of an animation.
 */
package com.github.florent37.viewanimator;

import android.view.View;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }

    interface Update<V extends View> {
        void update(V view, float value);
    }
}
