package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.view.EffectSelectListener;

/**
 * Tray with a title and a horizontal list of the valid audio effects (an {@link AudioEffectAdpter});
 * the picked effect goes to the select listener.
 */
public class AudioEffectsTrayView extends LinearLayout {
    private TextView titleText;
    private RecyclerView effectList;
    private AudioEffectAdpter adapter;

    public AudioEffectsTrayView(Context context) {
        this(context, null);
    }

    public AudioEffectsTrayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioEffectsTrayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        titleText.setText(R.string.audio_effect_tray_title);
        addView(titleText);
        effectList = new RecyclerView(context);
        effectList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new AudioEffectAdpter(context);
        effectList.setAdapter(adapter);
        addView(effectList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The comma-separated effect names to offer, in their order; an empty string keeps the list.
     */
    public void setValidEffectList(String effectListStr) {
        adapter.updateEffectList(effectListStr);
    }

    public void setOnSelectListener(EffectSelectListener listener) {
        adapter.setSelectListener(listener);
    }

    public void setSelectIndex(int index) {
        adapter.setSelectedIndex(index);
    }

    public int getSelectIndex() {
        return adapter.getSelectedIndex();
    }

    /**
     * The item style follows where the tray is shown (AudioEffectAdpter.setTrayStyle).
     */
    public void setViewLocation(int viewLocation) {
        adapter.setTrayStyle(viewLocation);
    }

    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public void setIsHaveEffectForbidden(boolean forbidden) {
        adapter.setEffectForbidden(forbidden);
    }

    /**
     * The shown item of the CUSTOM effect, or null when it is not in the list or not laid out.
     */
    public View getCustomEffectItemView() {
        int index = adapter.indexOfEffect(AudioEffectType.CUSTOM);
        if (index < 0 || effectList.getLayoutManager() == null) {
            return null;
        }
        return effectList.getLayoutManager().findViewByPosition(index);
    }
}
