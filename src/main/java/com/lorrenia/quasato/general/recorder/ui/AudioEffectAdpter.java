/*
 * Feeds a RecyclerView with the audio effects that AudioEffectManager reports as valid, showing
 * each one as an icon, a name and a VIP tag, and tracks one selected position. Selection lives in
 * selectedIndex. A click updates it, flips the selected flags on the old and new holders, reports
 * the effect type to the EffectSelectListener and then rebinds every row, so onBindViewHolder
 * decides how each row finally looks. setEffectForbidden, setSelectedIndex and updateEffectList
 * each change state and then trigger a full rebind. trayStyle is read only when holders are
 * inflated.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.audio.AudioEffect;
import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.recorder.audio.AudioEffectManager;
import com.lorrenia.quasato.general.view.EffectSelectListener;

import java.util.ArrayList;

public final class AudioEffectAdpter extends BaseListAdapter<AudioEffect> {
    /**
     * List taken from the manager at construction. indexOfEffect searches this list, while
     * counting and binding go through getItems().
     */
    private ArrayList<AudioEffect> effects;
    /**
     * Holder tapped last, kept so its selected flags can be cleared on the next tap. It is null
     * until the first click.
     */
    private EffectHolderView lastSelectedHolder;
    /**
     * Position of the highlighted row. It starts at 0, so the first effect is shown as selected
     * before any tap.
     */
    private int selectedIndex = 0;
    private EffectSelectListener selectListener;
    /**
     * Read in onCreateViewHolder: TRAY_STYLE_SMALL inflates the small item layout, and any other
     * value inflates the full one.
     */
    private int trayStyle = TRAY_STYLE_SMALL;
    /**
     * When true, AUTOTUNE rows are drawn faded.
     */
    private boolean effectForbidden = false;
    static public final int TRAY_STYLE_SMALL = 0;

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public EffectSelectListener getSelectListener() {
        return selectListener;
    }

    public void setSelectListener(EffectSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
    }

    public class EffectHolderView extends RecyclerView.ViewHolder {

        @BindView(R.id.fl_effect)
        RelativeLayout flEffect;
        @BindView(R.id.iv_effect)
        ImageView ivEffect;
        @BindView(R.id.tv_effect)
        TextView tvEffect;
        @BindView(R.id.tv_vip)
        TextView tvVip;

        public EffectHolderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public AudioEffectAdpter(Context mContext) {

        super(mContext);
        // Loads a fixed comma-separated effect list into the shared manager before asking it for
        // the valid effects, so the adapter starts with that set.
        AudioEffectManager.getInstance().updateEffectListFromString("NONE,PARTY,HALL,DISTANT,AUTO TUNE,WARM,VINYL,FASCINATING,DREAMLIKE,PSY");
        effects = AudioEffectManager.getInstance().getValidEffects();
        setItems(effects);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(trayStyle == TRAY_STYLE_SMALL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_tray_small, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_tray, parent, false);
        }
        return new EffectHolderView(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        EffectHolderView effectHolder = (EffectHolderView) holder;
        AudioEffect effect = (AudioEffect) getItems().get(position);
        effectHolder.tvEffect.setText(effect.getName());
        // The custom icon is shown only for a CUSTOM effect in the selected row. Every other case
        // uses the normal icon.
        if (selectedIndex == position && effect.getType() == AudioEffectType.CUSTOM) {
            effectHolder.ivEffect.setImageResource(effect.getCustomIconRes());
        } else {
            effectHolder.ivEffect.setImageResource(effect.getIconRes());
        }
        // Alpha is set in every branch because holders are reused, and without the reset a
        // recycled row would stay faded. With effectForbidden on, only AUTOTUNE gets 0.3 text
        // alpha and 0.2 icon alpha.
        if(effectForbidden){
            if(effect.getType() == AudioEffectType.AUTOTUNE){
                effectHolder.tvEffect.setAlpha(0.3f);
                effectHolder.ivEffect.setAlpha(0.2f);
            }else {
                effectHolder.tvEffect.setAlpha(1f);
                effectHolder.ivEffect.setAlpha(1f);
            }
        }else {
            effectHolder.tvEffect.setAlpha(1f);
            effectHolder.ivEffect.setAlpha(1f);
        }

        if (effect.isVip()) {
            effectHolder.tvVip.setVisibility(View.VISIBLE);
        } else {
            effectHolder.tvVip.setVisibility(View.GONE);
        }
        // The click handler captures this bind's position and holder. After updating the selection
        // it calls notifyDataSetChanged, which rebinds all rows and reapplies the flags set below.
        effectHolder.itemView.setOnClickListener(v -> {
            selectedIndex = position;
            if (lastSelectedHolder != null) {
                lastSelectedHolder.flEffect
                    .setSelected(false);
                lastSelectedHolder.tvEffect
                    .setSelected(false);
            }
            effectHolder.flEffect.setSelected(true);
            effectHolder.tvEffect.setSelected(true);
            lastSelectedHolder = effectHolder;

            if (getSelectListener() != null) {
                // Falls back to NONE if selectedIndex is outside the current item list, so the
                // listener is still called with the index.
                AudioEffectType audioEffectType = AudioEffectType.NONE;
                try {
                    AudioEffect selectedEffect = getItems().get(selectedIndex);
                    audioEffectType = selectedEffect.getType();
                } catch (IndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                }
                getSelectListener().onEffectSelected(audioEffectType,
                    selectedIndex);
            }
            notifyDataSetChanged();
        });
        // Selection and bold typeface are recomputed on every bind, so a recycled holder never
        // keeps another row's highlight.
        effectHolder.flEffect.setSelected(selectedIndex == position);
        effectHolder.tvEffect.setSelected(selectedIndex == position);
        if(selectedIndex == position){
            effectHolder.tvEffect.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            effectHolder.tvEffect.setTypeface(Typeface.DEFAULT);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setEffectForbidden(boolean mIsHaveEffectForbidden) {
        effectForbidden = mIsHaveEffectForbidden;
        notifyDataSetChanged();
    }

    public void updateEffectList(String effecsListStr) {
        // Rebinds only when the manager reports that the string changed its list.
        if(AudioEffectManager.getInstance().updateEffectListFromString(effecsListStr)) {
            notifyDataSetChanged();
        }
    }

    public void setTrayStyle(int viewLocation){
        trayStyle = viewLocation;
    }

    /**
     * Linear scan that returns the first position whose type matches, or -1 when none does.
     */
    public int indexOfEffect(AudioEffectType effectType){
        int index = -1;
        for(int i = 0; i < effects.size(); i++){
            if(effects.get(i).getType() == effectType){
                index = i;
                break;
            }
        }
        return index;
    }
}
