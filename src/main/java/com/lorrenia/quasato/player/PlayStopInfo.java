/*
 * Immutable record of one playback stop: list item, media, played time, duration and reason, plus
 * helpers that classify the reason.
 */
package com.lorrenia.quasato.player;

public class PlayStopInfo {
    private MediaItem playList = null;
    private PlaybackMedia mediaSrc = null;
    private  int playedTime = 0;
    private  int duration = 0;
    private PlayerController.StopReason stopReason = null;

    /*package*/ PlayStopInfo(MediaItem playListHead, PlaybackMedia mediaSrcEntity, int playedTime, int duration, PlayerController.StopReason playStopReason){
        this.playList = playListHead;
        this.mediaSrc = mediaSrcEntity;
        this.playedTime = playedTime;
        this.duration = duration;
        this.stopReason = playStopReason;
    }

    public MediaItem getPlayList() {
        return playList;
    }

    public int getPlayedTime() {
        return playedTime;
    }

    public int getDuration() {
        return duration;
    }

    public PlayerController.StopReason getStopReason() {
        return stopReason;
    }

    /**
     * True for USER_STOP, ERROR or PLAY_LIST_END; any other reason, including null, gives false.
     */
    public boolean isStopped() {
        return isUserStop() || PlayerController.StopReason.ERROR == stopReason || PlayerController.StopReason.PLAY_LIST_END == stopReason;
    }

    public boolean isUserStop() {
        return PlayerController.StopReason.USER_STOP == stopReason;
    }
}
