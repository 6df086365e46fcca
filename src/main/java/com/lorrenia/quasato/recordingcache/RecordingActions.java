/*
 * Entry points for recording and song menus, each of which ends by launching
 * NotSupportRouteActivity. The overloads add defaults step by step (no dismiss or click listener,
 * audio tag -1, both flags false) and funnel into showRecordingMenuFull, which ignores every
 * argument except the context. Most song variants first wrap the SongBean in a new Recordings.
 * getRecordingPath separately builds a path for a new recording.
 */
package com.lorrenia.quasato.recordingcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lorrenia.framework.log.api.LogParams;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.quasato.activity.NotSupportRouteActivity;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.media.MediaHelper;

import java.io.File;

/**
 * 录制相关的一些行为
 */

public final class RecordingActions {

    public static void showRecordingMenu(Context activity, Recordings recordingSong, int sourcePageCode, LogParams logParams) {
        showRecordingMenuOnDismiss(activity, recordingSong, sourcePageCode, logParams, null);
    }

    public static void showRecordingMenuOnDismiss(Context context, Recordings recordingSong, int sourcePageCode, LogParams logParams, DialogInterface.OnDismissListener onDismissListener) {
        showRecordingMenuWithClick(context, recordingSong, sourcePageCode, logParams, onDismissListener, null);
    }

    public static void showRecordingMenuWithClick(Context context, Recordings recordingSong, int sourcePageCode, LogParams logParams, DialogInterface.OnDismissListener onDismissListener, DialogInterface.OnClickListener clickListener) {
        // Fills the defaults: audio tag -1 and both flags false.
        showRecordingMenuFull(context, recordingSong, -1, sourcePageCode, logParams, onDismissListener, clickListener, false, false);
    }

    @SuppressLint("CheckResult")
    public static void showRecordingMenuFull(Context context, Recordings recordingSong,
                                             long audioTagId,
                                             int sourcePageCode,
                                             LogParams logParams,
                                             final DialogInterface.OnDismissListener dismissListener,
                                             final DialogInterface.OnClickListener clickListener,
                                             boolean hideJoinCollab,                //是否不显示合唱作品
                                             boolean isCurrentActivityJump
    ) {
        // Only the context is used; the recording, tag, log data and listeners are not read, so
        // this class never calls the listeners.
        NotSupportRouteActivity.Launcher.start(context);
    }

    @SuppressLint("CheckResult")
    public static void showSongMenu(Context activity, SongBean songBean, final int sourcePageCode, LogParams logParams) {
        // Launches directly, without building a Recordings as the other song variants do.
        NotSupportRouteActivity.Launcher.start(activity);
    }

    public static void showSongMenuNoTag(Context activity, SongBean songBean, final int sourcePageCode, LogParams logParams) {
        // Delegates with audio tag -1.
        showSongMenuWithTag(activity, songBean, -1, sourcePageCode, logParams);
    }

    public static void showSongMenuWithOptions(Context activity, SongBean songBean, final int sourcePageCode, LogParams logParams, boolean hideJoinCollab, boolean isCurrentActivityJump) {
        // A fresh Recordings carries only the song; its other fields keep their defaults.
        Recordings recording = new Recordings();
        recording.song = songBean;
        showRecordingMenuFull(activity, recording, -1, sourcePageCode, logParams, null, null, hideJoinCollab, isCurrentActivityJump);
    }

    /**
     * Same as the no-tag variant but passes the given audio tag through, which the full method
     * does not read.
     */
    public static void showSongMenuWithTag(Context activity, SongBean songBean, long audioTagId, final int sourcePageCode, LogParams logParams) {
        Recordings recording = new Recordings();
        recording.song = songBean;
        showRecordingMenuFull(activity, recording, audioTagId, sourcePageCode, logParams, null, null, false, false);

    }

    /**
     * 获取录音的文件夹路径
     */
    public static String getRecordingPath(Context context) {
        String recordpath = "";
        String rootFilePath = MediaFileUtils.getRecordDir(context.getApplicationContext());
        if (TextUtils.isEmpty(recordpath)) {
            // The path is the record directory, a separator and MediaHelper.currentTimestamp(),
            // e.g. recordDir/timestamp; no folder is created here.
            recordpath = rootFilePath + File.separator + MediaHelper.currentTimestamp();
        } else {
            File file = new File(recordpath);
            FileUtils2.deleteRecursively(file);
        }
        return recordpath;
    }
}
