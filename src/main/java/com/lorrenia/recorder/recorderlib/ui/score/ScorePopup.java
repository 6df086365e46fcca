/*
 * Hosts a ScoreView in a full-width PopupWindow 90 dp tall that takes no touches or focus.
 * showBelow drops it under the anchor with a -90 dp offset, pulling it up by its own height so it
 * overlaps the anchor's bottom edge.
 */
package com.lorrenia.recorder.recorderlib.ui.score;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorrenia.framework.utils.DensityUtils;

public class ScorePopup {

    private Context context;
    private PopupWindow popupWindow;
    private ScoreView scoreView;

    public ScorePopup(final Context context) {
        this.context = context;
        scoreView = new ScoreView(context);
        popupWindow = new PopupWindow(scoreView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(90.0F));
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
    }

    public void showBelow(View anchor){
        popupWindow.showAsDropDown(anchor, 0, DensityUtils.dpToPx(-90.0F));
    }

    public void hide(){
        popupWindow.dismiss();
    }


    /**
     * Scores and resets are dropped while the popup is hidden, so the streaks count only scores
     * that were shown.
     */
    public void updateScore(int score) {
        if(popupWindow.isShowing()) {
            scoreView.showScore(score);
        }
    }

    public void clearScore() {
        if(popupWindow.isShowing()) {
            scoreView.reset();
        }
    }


}
