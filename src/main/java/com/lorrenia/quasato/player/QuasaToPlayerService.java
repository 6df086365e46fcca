/*
 * Android service that hosts playback. It enters the foreground with the play notification when
 * created and cancels the notification on destroy. Bound clients get a PlayerBinder whose calls
 * all go to the default player from PlayerFactory, which is fetched anew on each call. playCurrent
 * plays the MediaQueue's current media.
 */
package com.lorrenia.quasato.player;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

public class QuasaToPlayerService extends Service {

  public class PlayerBinder extends Binder {

    public IPlayer getPlayer() {
      return PlayerFactory.getInstance().getDefaultPlayer();
    }

    public void playCurrent() {
      getPlayer().play(MediaQueue.INSTANCE.getCurrentMedia());
    }

    public void resume() {
      getPlayer().resume();
    }

    public void pause() {
      getPlayer().pause();
    }

    public void stop() {
      getPlayer().stop();
    }

    public QuasaToPlayerService getService() {
      return QuasaToPlayerService.this;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    PlayNotification.getInstance().startForeground(this);
  }

  @Override
  public void onDestroy() {
    PlayNotification.getInstance().cancelNotification();
    super.onDestroy();
  }

  @Override public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    // Swiping the task away cancels the notification only from N_MR1 on; on older releases it is
    // left for onDestroy.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      PlayNotification.getInstance().cancelNotification();
    }

  }

  @Override
  public IBinder onBind(Intent intent) {
    // Each bind returns a new binder, but every binder reaches the same factory default player.
    return new PlayerBinder();
  }

  @Override public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }
}
