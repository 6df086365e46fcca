package com.lorrenia.quasato.general.view.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The pull header of a TypeRecyclerView: it grows as the list is pulled down at its top. State 0
 * is hidden, 1 pulled less than the trigger height, 2 pulled past it (a release acts).
 */
public class RefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_ACT = 2;

    private final int triggerHeight;
    private int state = STATE_NORMAL;

    public RefreshHeader(Context context) {
        super(context);
        triggerHeight = (int) (64 * getResources().getDisplayMetrics().density);
        setOrientation(VERTICAL);
        setVisibleHeight(0);
    }

    public int getState() {
        return state;
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : Math.max(lp.height, 0);
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = Math.max(height, 0);
        setLayoutParams(lp);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The height is the visible part of the header; a wrap height means hidden.
        if (params.height < 0) {
            params.height = 0;
        }
        super.setLayoutParams(params);
    }

    /**
     * Grows or shrinks the header by delta while it is shown or pulled down.
     */
    public void onMove(float delta) {
        if (getVisibleHeight() <= 0 && delta <= 0) {
            return;
        }
        setVisibleHeight(getVisibleHeight() + (int) delta);
        int height = getVisibleHeight();
        state = height <= 0 ? STATE_NORMAL : height > triggerHeight ? STATE_RELEASE_TO_ACT : STATE_PULLING;
    }

    /**
     * Called when the finger lifts: true when the header was pulled past the trigger height. The
     * header hides either way.
     */
    public boolean releaseAction() {
        boolean act = state == STATE_RELEASE_TO_ACT;
        setVisibleHeight(0);
        state = STATE_NORMAL;
        return act;
    }

    public void refreshComplete() {
        setVisibleHeight(0);
        state = STATE_NORMAL;
    }
}
