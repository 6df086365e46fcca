/*
 * Builds its five stars in code and keeps the score in rating. Each star's click listener captures
 * its own 1-based score, calls setRating to repaint, then tells the listener; a direct setRating
 * call repaints without telling the listener.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars: tapping one selects that score (1 to 5), fills the stars up to it and tells
 * the listener.
 */
public class RatingBarView extends LinearLayout {

    public interface OnRatingListener {
        void onRatingSelected(int ratingScore);
    }

    private static final int STAR_COUNT = 5;

    private OnRatingListener onRatingListener;
    private int rating;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured by the listener below, so star i always reports i + 1, whatever rating
            // holds.
            final int score = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(android.R.drawable.btn_star_big_off);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(score);
                    if (onRatingListener != null) {
                        onRatingListener.onRatingSelected(score);
                    }
                }
            });
            // Zero width with weight 1 shares the row's width evenly among the five stars.
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.onRatingListener = listener;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        // A star is lit when its index is below rating: 3 lights indexes 0 to 2, 0 or less lights
        // none, 5 or more lights all.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < rating
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
