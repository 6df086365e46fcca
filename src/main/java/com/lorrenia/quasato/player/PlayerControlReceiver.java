/*
 * Turns notification control broadcasts into calls on the shared PlayerController and MediaQueue.
 * A broadcast is handled only in the main process and only when it carries a non-empty action; the
 * action selects play/pause, next, previous, close or opening the player screen, and any other
 * action is logged as invalid.
 */
package com.lorrenia.quasato.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.ContextChecks;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.util.ForegroundTracker;

/**
 * 播放器控制接收器
 */
public class PlayerControlReceiver extends BroadcastReceiver {

    private static final String TAG = "PlayerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts delivered to any other process are dropped with an error log.
        if (!ContextChecks.isMainProcess(context)) {
            LogUtils2.error(TAG, "OnReceive not in main process");
            return;
        }

        String ctrlCode = intent.getAction();
        if (TextUtils.isEmpty(ctrlCode)) {
            LogUtils2.error(TAG, "PlayerReceiver onReceive the action is null.");
            return;
        }

        LogUtils2.debug(TAG, "PlayerReceiver onReceive the action is, action:" + ctrlCode);

        switch (ctrlCode) {
            case "com.milelin.android.jalebee.action.play":
            case "com.milelin.android.jalebee.action.pause":
                // Both play and pause actions are routed by the "type" extra: "resume" toggles
                // play/pause, "pause" pauses and refreshes the notification, and a missing or
                // other value does nothing.
                String type = intent.getStringExtra("type");
                if (!TextUtils.isEmpty(type)) {
                    if (TextUtils.equals(type, "resume")) {
                        PlayerController.getInstance().togglePlayPause();
                    } else if (TextUtils.equals(type, "pause")) {
                        PlayerController.getInstance().pause();
                        PlayerController.getInstance().refreshNotification();
                    }
                }
                break;
            case "com.milelin.android.jalebee.action.next":
                // Next and previous do nothing at the ends of the queue; otherwise they switch
                // with reason SWITCH, which PlayerAnalytics reports as a click action.
                if(MediaQueue.INSTANCE.hasNext())
                PlayerController.getInstance().playNext(PlayerController.StopReason.SWITCH);
                break;
            case "com.milelin.android.jalebee.action.prev":
                if(MediaQueue.INSTANCE.hasPrevious())
                PlayerController.getInstance().playPrevious(PlayerController.StopReason.SWITCH);
                break;
            case "com.milelin.android.jalebee.action.close":
                // Stops the play service, then logs the close-button tap with the current screen
                // name.
                PlayerController.getInstance().stopPlayService();
                reportNotificationClose();
                break;
            case "com.milelin.android.jalebee.action.activity":
                //收起通知栏
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                // Opens the player screen tagged with the notification control bar as its source.
                PlayerFacade.openPlayerActivity(context, "source_notification_control_bar");
                break;
            default:
                LogUtils2.error(TAG, "PlayerReceiver onReceive the action is invalid,action:" + ctrlCode);
                break;
        }
    }

    private void reportNotificationClose() {
        EventLogger.getInstance().trackPlay(
                ForegroundTracker.get().getCurrentScreenName(),
                "notification_close_btn", null, null);
    }

}
