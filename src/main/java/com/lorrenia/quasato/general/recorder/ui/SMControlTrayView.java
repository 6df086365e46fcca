/*
 * Hosts seven sub-trays (effects, record mode, pitch, volume, latency, guide and custom effect) in
 * one panel and shows one of them at a time. Initial values are read from RecorderPrefs in
 * initViews. Each tray's events are forwarded to a single ControlTrayListener. Most changes are
 * written back to the prefs only when a listener is set, so setControlTrayListener should be
 * called before the user interacts. Callers choose a tray with the show*Tray methods, reveal the
 * panel with show, and close it with hide, the done button or the empty area.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.lorrenia.quasato.audio.AudioEffect;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.audio.AudioEffectManager;
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs;

import java.util.ArrayList;
import java.util.List;

public class SMControlTrayView extends RelativeLayout {

    private ControlTrayListener listener;
    private RelativeLayout titleLayout;

    /**
     * Tapping this area outside the trays hides the whole panel.
     */
    public View emptyView;

    public AudioEffectsTrayView audioEffectsTray;
    public RecordModeTrayView recordModeTray;
    public PitchTrayView pitchTray;
    public VolumeTrayView volumeTray;
    public LatencyAdjustTrayView latencyAdjustTray;
    public RecordGuideTrayView recordGuideTray;
    public com.lorrenia.quasato.general.recorder.ui.CustomEffectTrayView customEffectTray;

    /**
     * Location 1 hides the titles, adds a close button to the custom-effect tray and shortens the
     * custom-effect hint delay from 500 to 100 ms.
     */
    private int viewLocation = 0;
    private TextView doneText;

    private RecorderPrefs recordSettings;

    /**
     * Every tray that showOnlyTray may toggle; a tray left out of this list would stay visible
     * when another is shown.
     */
    private List<View> trayViews = new ArrayList<>();
    private CustomEffectGuidePopup customEffectDialog;


    //是否选择了自定义音效
    private boolean customEffectSelected = false;

    //默认音效
    private com.lorrenia.quasato.audio.effect.AudioEffectType currentEffect = com.lorrenia.quasato.audio.effect.AudioEffectType.PARTY;

    public SMControlTrayView(Context context) {
        super(context);
        initViews();
    }

    public SMControlTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SMControlTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        recordSettings = RecorderPrefs.getInstance();
        LayoutInflater.from(getContext()).inflate(R.layout.sm_control_tray_layout, this);
        emptyView = findViewById(R.id.v_empty_sm_control_tray_layout);
        audioEffectsTray = (AudioEffectsTrayView) findViewById(R.id.audioEffectTray);
        recordModeTray = (RecordModeTrayView) findViewById(R.id.recordModeTray);
        pitchTray = (PitchTrayView) findViewById(R.id.recordPitchTray);
        volumeTray = (VolumeTrayView) findViewById(R.id.volumeTray);
        latencyAdjustTray = (LatencyAdjustTrayView) findViewById(R.id.adjustTray);
        recordGuideTray = (RecordGuideTrayView) findViewById(R.id.recordGuideTray);
        customEffectTray = (CustomEffectTrayView) findViewById(R.id.customEffectTrayView);
        doneText = (TextView) findViewById(R.id.done_tv);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_sm_control_tray_layout);

        trayViews.add(audioEffectsTray);
        trayViews.add(recordModeTray);
        trayViews.add(pitchTray);
        trayViews.add(volumeTray);
        trayViews.add(latencyAdjustTray);
        trayViews.add(recordGuideTray);
        trayViews.add(customEffectTray);

        audioEffectsTray.setValidEffectList(recordSettings.getValidEffectListStr());

        // Volume type 2 is voice and type 1 is backdrop; -1 means nothing is saved, so the
        // defaults 70 and 50 apply.
        int initVoiceVolume = recordSettings.getVolumePrefix(2);
        if (initVoiceVolume == -1) {
            initVoiceVolume = 70;
        }

        int initBackDropVolume = recordSettings.getVolumePrefix(1);
        if (initBackDropVolume == -1) {
            initBackDropVolume = 50;
        }
        // The guide tray always starts at 0, even though guide changes are saved under volume type
        // 3.
        int initGuideVolume = 0;

        //默认音效
        currentEffect = AudioEffectManager.getInstance().getEffectByName(recordSettings.getDefaultEffect());
        //当前选择音效
        com.lorrenia.quasato.audio.effect.AudioEffectType audioEffect = AudioEffectManager.getInstance().getEffectByName(recordSettings.getAudioEffect());
        // The index is computed relative to the default effect, the same way setCurrentEffect does
        // it later.
        int initEffectsSelectIndex = AudioEffectManager.getInstance().getEffectIndex(audioEffect, currentEffect);

        // Restores the custom-effect flag from the saved effect, so isCustomEffectSelected is
        // correct before any tap.
        customEffectSelected = (audioEffect == com.lorrenia.quasato.audio.effect.AudioEffectType.CUSTOM);

        int initCustomEffectParamOfReverb = recordSettings.getCustomReverb();

        int initCustomEffectParamOfRoomSize = recordSettings.getCustomRoomSize();

        // The lambdas read the listener field at event time, so a listener set after construction
        // still receives events.
        recordModeTray.setOnSelectListener((mode, onModeSelectCallback) -> {
            if (listener != null) {
                listener.onRecordModeSelected(mode, onModeSelectCallback);
            }
        });

        pitchTray.setOnPitchChangeListener(pitch -> {
            if (listener != null) {
                listener.onPitchChanged(pitch);
            }
        });

        volumeTray.setOnVolumeChangeListener((type, progress) -> {
            if (listener != null) {
                listener.onVolumeChanged(type, progress);
                // The value is persisted only when a listener exists; without one, the change is
                // neither forwarded nor saved.
                recordSettings.setVolumePrefix(type, progress);
            }
        });

        audioEffectsTray.setOnSelectListener((selectVal, idx) -> {
            if (listener != null) {
                //保存是否选择了自定义音效
                customEffectSelected = (selectVal == com.lorrenia.quasato.audio.effect.AudioEffectType.CUSTOM);
                listener.onAudioEffectSelected(selectVal);
                // Stores the enum name, which initViews later turns back into an effect with
                // getEffectByName.
                recordSettings.setAudioEffect(selectVal.name());
            }
        });

        latencyAdjustTray.setOnValueChangeListener(new LatencyAdjustTrayView.LatencyAdjustListener() {
            @Override
            public void onStartTracking() {
                if (listener != null) {
                    listener.onLatencyTestStarted();
                }
            }

            @Override
            public void onValueChanged(int progress) {
                if (listener != null) {
                    listener.onLatencyChanged(progress);
                    recordSettings.setLatencyAdjust(progress);
                }
            }

            @Override
            public void onStopTracking() {
                if (listener != null) {
                    listener.onLatencyAdjustFinished();
                }
                //用户手动调节了延时
                recordSettings.setUserAdjustedLatency(true);
            }

            @Override
            public void onAutoAdjustClick(View view) {
                if (listener != null) {
                    listener.onAutoLatencyClicked(view);
                }
            }
        });

        recordGuideTray.setOnGuideChangeListener(progress -> {
            if (listener != null) {
                listener.onGuideVolumeChanged(progress);
                recordSettings.setVolumePrefix(3, progress);
            }
        });

        customEffectTray.setOnValueChangeListener((type, progress) -> {
            if (listener != null) {
                listener.onCustomEffectChanged(type, progress);
                //保存自定义音效参数
                if (type == 0) {
                    recordSettings.setCustomReverb(progress);
                } else if (type == 1) {
                    recordSettings.setCustomRoomSize(progress);
                }
            }
        });

        // While the custom-effect tray is open, done acts as back to the effects tray; otherwise
        // it closes the panel.
        doneText.setOnClickListener(v -> {
            if (customEffectTray.getVisibility() == View.VISIBLE) {
                customEffectTray.setVisibility(View.GONE);
                showOnlyTray(audioEffectsTray);
            } else {
                hide();
            }
        });

        emptyView.setOnClickListener(v -> {
            hide();
        });

        // Pushes the loaded or default values into the trays once all handlers are attached.
        volumeTray.setCurrentVoiceVolume(initVoiceVolume);
        volumeTray.setCurrentMusicVolume(initBackDropVolume);
        audioEffectsTray.setSelectIndex(initEffectsSelectIndex);
        recordGuideTray.setCurrentGuideVolume(initGuideVolume);
        customEffectTray.setCurrentReverbValue(initCustomEffectParamOfReverb);
        customEffectTray.setCurrentRoomsizeValue(initCustomEffectParamOfRoomSize);
    }


    public void setCurrentEffect(com.lorrenia.quasato.audio.effect.AudioEffectType type) {
        // The index is relative to currentEffect, which is the default effect loaded in initViews.
        int index = AudioEffectManager.getInstance().getEffectIndex(type, currentEffect);
        audioEffectsTray.setSelectIndex(index);
    }

    public void setPitchRange(int lower, int upper) {
        pitchTray.setShiftRange(lower, upper);
    }

    public int getPitchValue() {
        return pitchTray.getPitchValue();
    }

    public com.lorrenia.quasato.audio.effect.AudioEffectType getCurrentEffect() {
        // The tray's index is looked up in the valid effects list; an index outside it, e.g. 5
        // with three valid effects, gives NONE.
        com.lorrenia.quasato.audio.effect.AudioEffectType ret = com.lorrenia.quasato.audio.effect.AudioEffectType.NONE;
        ArrayList<AudioEffect> list = AudioEffectManager.getInstance().getValidEffects();
        try {
            int index = audioEffectsTray.getSelectIndex();
            ret = list.get(index).getType();
        } catch (IndexOutOfBoundsException e) {
            ret = com.lorrenia.quasato.audio.effect.AudioEffectType.NONE;
        }

        return ret;
    }

    public void setCurrentMode(int mode) {
        recordModeTray.setSelectIndex(mode);
    }

    public int getCurrentMode() {
        return recordModeTray.getSelectIndex();
    }

    public void setCurrentMusicVolume(int value) {
        volumeTray.setCurrentMusicVolume(value);
    }

    public int getCurrentMusicVolume() {
        return volumeTray.getCurrentMusicVolume();
    }

    public void setCurrentVoiceVolume(int value) {
        volumeTray.setCurrentVoiceVolume(value);
    }

    public int getCurrentVoiceVolume() {
        return volumeTray.getCurrentVoiceVolume();
    }

    public int getCurrentGuideVolume() {
        return recordGuideTray.getCurrentGuideVolume();
    }

    public void setCurrentLatencyAdjust(int value) {
        latencyAdjustTray.setCurrentLatencyAdjust(value);
    }

    public void setLatencyTestResult(int result) {
        latencyAdjustTray.setLatencyTestResult(result);
    }

    public int getCurrentLatencyAdjust() {
        return latencyAdjustTray.getCurrentLatencyAdjust();
    }

    /**
     * 只显示一个 tray
     */
    private void showOnlyTray(View showView) {
        // A null argument changes nothing; trays are matched by view ID, so the target must have
        // an ID distinct from the others.
        if (showView != null) {
            for (View v : trayViews) {
                v.setVisibility(v.getId() == showView.getId() ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showAudioEffectTray() {
        showOnlyTray(audioEffectsTray);

        //显示自定义音效引导
        if (recordSettings.isFirstShowCustomEffectGuide()) {
            // The delay gives the tray time to lay out before the hint is anchored to one of its
            // items.
            audioEffectsTray.postDelayed(() -> {
                showCustomEffectHint();
            }, viewLocation == 1 ? 100 : 500);
        }
    }

    public void showRecordModeTray() {
        showOnlyTray(recordModeTray);
    }

    public void showPitchTray() {
        showOnlyTray(pitchTray);
    }

    public void showVolumeTray() {
        showOnlyTray(volumeTray);
    }

    public void showGuideTray() {
        showOnlyTray(recordGuideTray);
        // The guide tray also fades in over 1000 ms.
        ViewAnimator.animate(new View[]{recordGuideTray}).fadeIn().duration(1000L).start();
    }

    public void showLatencyTray() {
        showOnlyTray(latencyAdjustTray);
    }

    public boolean isCustomEffectSelected() {
        return customEffectSelected;
    }

    /**
     * 自定义音效面板
     */
    public void showCustomEffectTray() {
        showOnlyTray(customEffectTray);
    }

    public void show() {
        // Visibility is set when the fade starts, so the panel is laid out before it animates in.
        ViewAnimator.animate(new View[]{this}).fadeIn().duration(1000L)
                .onStart(() -> setVisibility(View.VISIBLE)).start();
    }

    /**
     * The listener is told before the panel disappears; hiding is immediate, with no fade.
     */
    public void hide() {
        if (listener != null) {
            listener.onTrayHidden();
        }
        setVisibility(View.GONE);
    }

    public void setControlTrayListener(ControlTrayListener listener) {
        this.listener = listener;
    }

    public void setHasHookMode(boolean hasHookMode) {
        // These setters tolerate a tray missing from the inflated layout.
        if (recordModeTray != null) {
            recordModeTray.setHasHookMode(hasHookMode);
        }
    }

    public void setHasChorusMode(boolean hasChorusMode) {
        if (recordModeTray != null) {
            recordModeTray.setHasChorusMode(hasChorusMode);
        }
    }

    public void setHasGuide(boolean hasGuide) {
        if (recordGuideTray != null) {
            recordGuideTray.setHasGuide(hasGuide);
        }
    }

    public boolean isGuideEnabled() {
        if (recordGuideTray != null) {
            return recordGuideTray.isGuideOn();
        }
        return false;
    }

    public void setViewLocation(int location) {
        viewLocation = location;
        audioEffectsTray.setViewLocation(viewLocation);
        // Other location values keep the titles and do not install the close handler.
        if (viewLocation == 1) {
            titleLayout.setVisibility(View.GONE);
            volumeTray.setTitleVisibility(View.GONE);
            audioEffectsTray.setTitleVisibility(View.GONE);
            latencyAdjustTray.setTitleVisibility(View.GONE);

            customEffectTray.setCloseTvVisibility(View.VISIBLE);
            // The close button mirrors the done button's back behavior, but only while the custom
            // tray is visible.
            customEffectTray.setOnCloseClickListener(v -> {
                if (customEffectTray.getVisibility() == View.VISIBLE) {
                    customEffectTray.setVisibility(View.GONE);
                    showOnlyTray(audioEffectsTray);
                }
            });
        }

    }

    public void setIsHaveEffectForbidden(boolean isHaveEffectForbidden) {
        audioEffectsTray.setIsHaveEffectForbidden(isHaveEffectForbidden);
    }

    /***
     * 显示自定义音效提示
     */
    public void showCustomEffectHint() {
        // Each call dismisses any earlier popup still showing before creating a new one.
        if (customEffectDialog != null && customEffectDialog.isShowing()) {
            customEffectDialog.dismiss();
        }
        // The local copy lets the delayed dismissal act on this popup even if a later call has
        // replaced customEffectDialog.
        final CustomEffectGuidePopup popup = new CustomEffectGuidePopup(getContext());
        customEffectDialog = popup;
        View itemView = audioEffectsTray.getCustomEffectItemView();
        // Without the item view no popup is shown and the first-show flag stays set, so the hint
        // is tried again next time.
        if (itemView != null) {
            customEffectDialog.show(itemView);
            recordSettings.setFirstShowCustomEffectGuide(false);
            // Auto-dismisses the hint after 3000 ms if it is still up.
            audioEffectsTray.postDelayed(() -> {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }, 3000);
        }
    }

    public int getCurrentCustomReverb() {
        return customEffectTray.getCurrentReverbValue();
    }

    public int getCurrentCustomRoomsize() {
        return customEffectTray.getCurrentRoomsizeValue();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses a popup that is still showing before the view leaves its window.
        if (customEffectDialog != null && customEffectDialog.isShowing()) {
            customEffectDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Receives every tray event; one instance at a time, replaced by setControlTrayListener.
     */
    public interface ControlTrayListener {

        void onAudioEffectSelected(com.lorrenia.quasato.audio.effect.AudioEffectType selectVal);

        void onPitchChanged(int pitch);

        void onRecordModeSelected(int recordMode, RecordModeTrayView.OnModeSelectCallback onModeSelectCallback);

        void onCustomEffectChanged(int type, int value);

        /**
         * volumeType 1: BACKDROP
         * volumeType 2: VOICE
         * volumeType 3: GUIDE
         */
        void onVolumeChanged(int volumeType, int volume);

        /**
         * Guide volume arrives here rather than through onVolumeChanged, even though it is saved
         * as volume type 3.
         */
        void onGuideVolumeChanged(int volume);

        void onLatencyTestStarted();

        void onAutoLatencyClicked(View view);

        void onLatencyChanged(int latency);

        void onLatencyAdjustFinished();

        /**
         * Called from hide, which the done button and the empty area also reach.
         */
        void onTrayHidden();

    }


}
