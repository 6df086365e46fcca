/*
 * Static entry points that turn recordings picked in the UI into a queue and start playback. The
 * play* methods go through preparePlayList, which checks the index, rebuilds MediaQueue.INSTANCE
 * around the chosen recording, starts a session and passes the current media to startPlayback.
 * startPlayback plays at once when the controller's service is bound; otherwise it leaves the same
 * work as the controller's pending callback and starts the service. The background variants play
 * without calling PlayerHelper.playWithNetworkCheck.
 */
package com.lorrenia.quasato.player;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.lorrenia.framework.utils.DeepLinks;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.UrlRouter;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.Recording;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.common.analytics.IntentTracker;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.player.cache.HlsPreloader;
import com.lorrenia.quasato.player.recording.PlayItemFactory;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class PlayerFacade {

    //*************************************play the single recording
    public static void launchPlayerActivity(Context context, String recordingId, PlayExtras playExtras, String statSource) {
        // Builds a deep link for the recording and routes it with the source parameters appended,
        // instead of touching the queue.
        String url = DeepLinks.playRecording(recordingId, "", false);
        UrlRouter.INSTANCE.openUrl(context, IntentTracker.appendSourceParams(url, playExtras));
        PlayerHelper.reportPlayInvoke("facader_launch_player_activity", statSource);
    }

    public static void playSingle(Recordings mediaBean, PlayExtras playExtras, String statSource) {
        playSingleInternal(mediaBean, playExtras, false, statSource);
    }

    public static void playSingleInBackground(Recordings mediaBean, PlayExtras playExtras, String statSource) {
        playSingleInternal(mediaBean, playExtras, true, statSource);
    }

    private static void playSingleInternal(Recordings mediaBean, PlayExtras playExtras, boolean playBackground, String statSource) {
        if (mediaBean != null) {
            // Replaces whatever was queued with a one-item list.
            MediaQueue.INSTANCE.clear();
            ArrayList<Recordings> singleList = new ArrayList<Recordings>();
            singleList.add(mediaBean);

            preparePlayList(singleList, 0, playExtras, playBackground);

            PlayerHelper.reportPlayInvoke("facader_play_single", statSource);
        }
    }

    /**
     * Builds a Recordings entry from a local Recording: recording fields, the current user and
     * song fields.
     */
    public static void playLocalRecording(Recording myRec, PlayExtras playExtras) {
        Recordings mediaBean = new Recordings();
        RecordingBean theRecording = new RecordingBean();
        theRecording.media_type = myRec.getMediaType();
        theRecording.id = String.valueOf(myRec.getId());
        theRecording.cover_image = myRec.getCoverImage();
        mediaBean.recording = theRecording;

        UserModel me = UserManager2.INSTANCE.getCurrentUser();
        if (me == null) {
            me = UserManager2.INSTANCE.getCurrentUser();
        }
        // Without a current user it shows an error toast and returns before the queue is touched.
        if (me != null) {
            mediaBean.user = me;
        } else {
            CommonUtils.ignoreError(new IllegalArgumentException("play local record,but user info is null!!"));
            CommonUtils.showToast(R.string.dialog_sing_error_content_tip);
            return;
        }

        SongBean songBean = new SongBean();
        songBean.artist = myRec.getArtist();
        songBean.id = myRec.getSongId();
        songBean.title = myRec.getSongTitle();
        songBean.cover_image = myRec.getSongCoverImage();
        mediaBean.song = songBean;
        if (mediaBean != null) {
            MediaQueue.INSTANCE.clear();
            ArrayList<Recordings> singleList = new ArrayList<Recordings>();
            singleList.add(mediaBean);

            // Local recordings are always played in the background mode.
            preparePlayList(singleList, 0, playExtras, true);
        }
    }


    //************************************play the recommend recording list
    public static void playList(List<Recordings> playList, int index, PlayExtras playExtras, String statSource) {
        playListInternal(playList, index, playExtras, false, statSource);
    }

    public static void playListInBackground(List<Recordings> playList, int index, PlayExtras playExtras, String statSource) {
        playListInternal(playList, index, playExtras, true, statSource);
    }

    private static void playListInternal(List<Recordings> playList, int index, PlayExtras playExtras, boolean playBackground, String statSource) {
        preparePlayList(playList, index, playExtras, playBackground);
        PlayerHelper.reportPlayInvoke("facader_play_list", statSource);
    }

    private static void preparePlayList(List<Recordings> playList, int index, PlayExtras playExtras, boolean playBackground) {
        // Needs a non-empty list and 0 <= index < size; for example, size 3 with index 3 is
        // rejected and only logged.
        if (playList != null && playList.size() > 0 && index >= 0 && (playList.size() > index)) {
            Recordings preRec = playList.get(index);
            if (preRec != null) {
                // Builds queue items from the whole list and the index.
                MediaQueue.INSTANCE.replaceAll(PlayItemFactory.toPlayItemsFrom(playList, index, playExtras));
                // The current position is looked up in the rebuilt queue instead of reusing the
                // index.
                MediaQueue.INSTANCE.setCurrentIndex(MediaQueue.INSTANCE.indexOf(preRec));
                // playExtras is used here without a null check, so it must be non-null.
                MediaQueue.INSTANCE.startSession(playExtras.getPlayListId(), playExtras.getPlayListName(), playExtras.getPlayListType());

                MediaQueue.INSTANCE.setRepeat(playExtras.isRecommendFromNet());
                MediaQueue.INSTANCE.setTrendCount(playExtras.getAutoOpenOperationArea());
                MediaQueue.INSTANCE.setTrendLog(playExtras.getDataSource());

                PlaybackMedia mediaSrcToPlay = MediaQueue.INSTANCE.getCurrentMedia();
                startPlayback(mediaSrcToPlay, playBackground);
                // Preloads using the caller's list and index, not the rebuilt queue.
                HlsPreloader.getInstance().tryPreload(playList, index); //cache hls file
            } else {
                LogUtils2.error("PlayerFacader: record is null");
            }
        } else {
            LogUtils2.error("PlayerFacader play the args list is null or the position is invalid.");
        }
    }

    private static void startPlayback(final PlaybackMedia mediaSrcEntity, final boolean playBackground) {
        if (PlayerController.getInstance().isServiceReady()) {
            playMediaSource(mediaSrcEntity, playBackground);
        } else {
            // There is only one pending slot, so a newer request replaces an unplayed older one.
            PlayerController.getInstance().setPendingCallback(new Runnable() {
                @Override
                public void run() {
                    playMediaSource(mediaSrcEntity, playBackground);
                }
            });
            PlayerController.getInstance().startPlayService(CommonUtils.getAppContext());
        }

        // Runs whether playback starts now or waits for the binding; cached media sends no event.
        if (!PlayerHelper.isCachedMedia(mediaSrcEntity)) {
            AppsFlyerLib.getInstance().trackEvent(CommonUtils.getAppContext(), "content_view",  null);
        }
    }

    private static void playMediaSource(PlaybackMedia mediaSrcEntity, boolean playBackground) {
        if (mediaSrcEntity != null) {
            // Online media with no network only shows a toast; the queue stays prepared.
            if (mediaSrcEntity.getPlaySource() == PlaybackMedia.PlaySource.ONLINE &&
                    !NetworkUtils.isNetworkConnected(CommonUtils.getAppContext())) {
                CommonUtils.showToast(CommonUtils.getAppContext(),
                        ResourceUtils.getString(R.string.play_err_no_network));
            } else {
                PlayerController.getInstance().playCurrent();
                if (!playBackground) {
                    PlayerHelper.playWithNetworkCheck(CommonUtils.getAppContext(), mediaSrcEntity);
                }
            }
        }
    }


    //************************************share between facades
    public static void openPlayerActivity(Context context, String statSource) {
        PlaybackMedia src = MediaQueue.INSTANCE.getCurrentMedia();
        // Acts only for online media; local or missing media is ignored.
        if (src != null && src.getPlaySource() == PlaybackMedia.PlaySource.ONLINE) {
            // Starts playback only when the player is not alive yet, otherwise keeps the current
            // state.
            if (!PlayerController.getInstance().isPrepared()) {
                PlayerController.getInstance().playCurrent();
            }
            PlayerHelper.playWithNetworkCheck(context, src);
            PlayerHelper.reportPlayInvoke("facader_launch_player_activity", statSource);

        }
    }

    @Deprecated
    public static PlaybackMedia getCurrentMediaSource() {
        return MediaQueue.INSTANCE.getCurrentMedia();

    }

    public static boolean isRecordingPlaying(Recordings mediaBean) {
        // All three must hold: the id matches a live player and the media URLs match;
        // mediaBean.recording must be non-null.
        return mediaBean != null
                && PlayerFacade.isRecordingIdPlaying(mediaBean.recording.id)
                && PlayerHelper.isSameUrl(mediaBean.recording.media_url, PlayerFacade.getCurrentMediaSource().getMediaUrl());
    }

    public static boolean isRecordingIdPlaying(String recordingId) {
        // A paused player counts too, because isPrepared tests liveness, not playing.
        return getCurrentMediaSource() != null && getCurrentMediaSource().isSameRecording(recordingId) && PlayerController.getInstance().isPrepared();
    }

    /**
     * Called when a player page is gone: the HLS preloads queued for its play list are dropped.
     */
    public static void release() {
        HlsPreloader.getInstance().cancelPreload();
    }

    public static void stopPlayback() {
        // Only posts an event through PlayerHelper; nothing here calls the controller.
        PlayerHelper.postPlayEvent();
    }
}
