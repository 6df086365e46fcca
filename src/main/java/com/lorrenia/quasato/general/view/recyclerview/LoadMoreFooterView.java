package com.lorrenia.quasato.general.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrenia.quasato.R;

/**
 * The footer of a paged list: state 0 shows the loading spinner, 1 hides the footer, 2 says there
 * is nothing more, and 3 keeps the footer's room with nothing in it (after a refresh). With
 * setShowBottom the footer keeps extra room below it, for a bar that overlaps the list.
 */
public class LoadMoreFooterView extends LinearLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_GONE = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_END = 3;

    private final ProgressBar progressBar;
    private final TextView textView;
    private final View bottomSpace;
    private int state = STATE_LOADING;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setText(R.string.nomore_loading);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bottomSpace = new View(context);
        addView(bottomSpace, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * getResources().getDisplayMetrics().density)));
        bottomSpace.setVisibility(GONE);
        setState(STATE_LOADING);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        setVisibility(state == STATE_GONE ? GONE : VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        textView.setVisibility(state == STATE_NO_MORE ? VISIBLE : GONE);
    }

    public void setShowBottom(boolean show) {
        bottomSpace.setVisibility(show ? VISIBLE : GONE);
    }
}
