/*
 * A horizontal LinearLayout holding two square ImageViews, A then B. setSMRecordEntry fills them
 * with the singers' avatars, and highlightPlayer lights or dims them through alpha. The two calls
 * are independent. Both images are created once in the constructor and stay the same views for the
 * bar's life.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.audio.parms.SMRecordVars;

/**
 * The two singers of a chorus (A and B) side by side; the one whose part is being sung is lit,
 * both for a part sung together.
 */
public class ChorusPlayersBar extends LinearLayout {

    private static final float DIM = 0.3f;

    private final ImageView playerA;
    private final ImageView playerB;

    public ChorusPlayersBar(Context context) {
        this(context, null);
    }

    public ChorusPlayersBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChorusPlayersBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 32 dp to pixels using the display density; on a density-3 screen each image is
        // 96 px square.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        playerA = new ImageView(context);
        playerB = new ImageView(context);
        addView(playerA, new LayoutParams(size, size));
        addView(playerB, new LayoutParams(size, size));
    }

    public void setSMRecordEntry(SMRecordVars recordEntry) {
        if (recordEntry == null) {
            return;
        }
        // A null avatar skips loading, so the view keeps whatever image it already showed.
        if (recordEntry.getPlayerAAvatar() != null) {
            ImageLoader.with(getContext()).load(recordEntry.getPlayerAAvatar()).into(playerA);
        }
        if (recordEntry.getPlayerBAvatar() != null) {
            ImageLoader.with(getContext()).load(recordEntry.getPlayerBAvatar()).into(playerB);
        }
    }

    /**
     * player: 1 is A, 2 is B, 3 both; anything else lights neither.
     */
    public void highlightPlayer(int player) {
        // A dimmed singer keeps DIM alpha rather than disappearing. For example, player 2 gives A
        // an alpha of 0.3 and B an alpha of 1.
        playerA.setAlpha(player == 1 || player == 3 ? 1f : DIM);
        playerB.setAlpha(player == 2 || player == 3 ? 1f : DIM);
    }
}
