/*
 * Reacts to player callbacks by posting events and driving the next step of playback. On end, it
 * posts stop events through both PlayerHelper and the EventBus and then applies the play mode.
 * Ready posts an update with the queue's playback info and current media, and idle posts the stop
 * events. Errors stop the controller with ERROR, show a toast, post an error event, log the
 * exception and record an analytics event.
 */
package com.lorrenia.quasato.player;

import com.google.android.exoplayer2.Player;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AnalyticsTracker;

class PlayerStateListener
    implements IPlayer.PlayerListener {

  @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    if (playbackState == Player.STATE_ENDED) {

      PlayerHelper.playCurrentMedia();

      PlayerHelper.postPlayStop(new PlayerPlaceholder());

      EventBus.getInstance().post(new PlayerPlaceholder());

      // The stop events are posted before the next item or the restart is started.
      handlePlaybackEnd();
    } else if (playbackState == Player.STATE_READY) {
      PlayerHelper
          .playCurrentMedia();
      PlayerHelper.postPlayUpdate(new PlayListEntry(MediaQueue.INSTANCE.getPlaybackInfo(),
          MediaQueue.INSTANCE.getCurrentMedia()));
    } else if (playbackState == Player.STATE_IDLE) {
      PlayerHelper.postPlayStop(new PlayerPlaceholder());
      EventBus.getInstance().post(new PlayerPlaceholder());
    }
  }

  @Override public void onError(Exception e) {
    PlayerController.getInstance().stop(PlayerController.StopReason.ERROR);
    ToastUtils.showShort(R.string.play_online_error);
    PlayerHelper.postPlayError(new PlayErrorEvent());
    PlayerHelper.playCurrentMedia();
    logError(e);
    AnalyticsTracker.getInstance(QuasaToApplication.getAppContext())
        .logEvent("total_play", "error_play");
  }

  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {
  }

  private void handlePlaybackEnd() {
    // Play modes other than SEQUENCE and SINGLE_REPEAT do nothing here, so playback stays ended.
    switch (PlayerController.getInstance().getPlayMode()) {
      case SEQUENCE:
        // In sequence mode a paused controller is not advanced even when more items are queued. At
        // the end of the queue it is stopped with PLAY_LIST_END.
        if (MediaQueue.INSTANCE.hasNext()) {
          if (!PlayerController.getInstance().isPaused()) {
            PlayerController.getInstance().playNext(PlayerController.StopReason.AUTO);
          }
        } else {
          PlayerController.getInstance().stop(PlayerController.StopReason.PLAY_LIST_END);
        }
        break;
      case SINGLE_REPEAT:
        // Single repeat restarts the same media with AUTO unless the controller is paused.
        if (!PlayerController.getInstance().isPaused()) {
          PlayerController.getInstance().restart(PlayerController.StopReason.AUTO);
        }
        break;
      default:
        break;
    }
  }

  private void logError(Exception e) {
    LogUtils2.error("onError() : exception - " + e);
  }
}
