package com.lorrenia.live.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides a bottom panel in from below its place and back out, telling the listener when the
 * slide ends.
 */
public final class PanelAnimator {
    private PanelAnimator() {
    }

    public interface OnEndListener {
        void onEnd(View target);
    }

    public static void showPanel(final View target, int duration, final OnEndListener listener) {
        float from = target.getHeight() > 0 ? target.getHeight() : target.getTranslationY();
        slide(target, from, 0f, duration, listener);
    }

    /**
     * A panel already out of view stays as it is, with no second end: the gift panel's end listener hides the
     * panel again, which would otherwise slide it out forever.
     */
    public static void hidePanel(final View target, int duration, final OnEndListener listener) {
        if (target.getTranslationY() == target.getHeight()) return;
        slide(target, target.getTranslationY(), target.getHeight(), duration, listener);
    }

    private static void slide(final View target, float from, float to, int duration, final OnEndListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, from, to);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd(target);
                }
            }
        });
        animator.start();
    }
}
