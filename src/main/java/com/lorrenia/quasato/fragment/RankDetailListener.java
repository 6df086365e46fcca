/*
 * Callbacks for a rank detail screen: tab and category changes, rank selection with its category
 * position, recording playback with the list, extras and position, and refresh.
 */
package com.lorrenia.quasato.fragment;

import com.lorrenia.quasato.bean.RankDetail;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.player.PlayExtras;

import java.util.List;

public interface RankDetailListener {
    void onTabChanged(int tab);

    void onCategorySelected(String category);

    void onRankSelected(RankDetail rankDetail, int categoryPosition);

    void onRecordingPlay(List<Recordings> audios, Recordings recordings, PlayExtras extras, int postion);

    void onRefresh();
}
