/*
 * Pauses and resumes the shared PlayerController as the app loses and regains audio focus, and
 * rebroadcasts every focus change on the EventBus as a RecordFinishEvent. The pausedByFocus flag
 * links the two paths so that regaining focus only restarts playback that this listener paused
 * itself.
 */
package com.lorrenia.quasato.player;

import android.content.Context;
import android.media.AudioManager;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.placeholder.RecordFinishEvent;

public class AudioFocusController implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Set only when a focus loss actually paused playback; a pause made by the user leaves it
     * false, so a later focus gain will not restart that playback.
     */
    private boolean pausedByFocus = false;

    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtils2.debug("audio", "focusChange = " + focusChange);
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pauseOnFocusLoss(CommonUtils.getAppContext());
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                resumeOnFocusGain(CommonUtils.getAppContext());
                break;
            // Ducking is ignored, and playback is left as it is.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
        }

        EventBus.getInstance().post(new RecordFinishEvent(focusChange));
    }

    private void pauseOnFocusLoss(Context context) {
        if (context != null && PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().togglePlayPause();
            PlayerController.getInstance().refreshNotification();
            pausedByFocus = true;
        }
    }

    private void resumeOnFocusGain(Context context) {
        if (context != null&&pausedByFocus) {
            PlayerController.getInstance().togglePlayPause();
            pausedByFocus = false;
        }
    }
}
