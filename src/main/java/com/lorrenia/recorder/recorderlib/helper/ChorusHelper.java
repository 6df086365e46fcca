/*
 * Static helpers for a recording screen: they show, hide and query a lyric-selection fragment
 * found by one shared tag, and fill recording variables from a media bean for chorus or solo
 * takes. They also send recording analytics, prepare the folder a take is written to, turn note
 * data into lines for the intonation view, and set the guide button's state from a file path. No
 * helper keeps state of its own. The three lyric-selection methods work together through the
 * fragment manager's back stack: the show method pushes an entry and the dismiss method pops it.
 */
package com.lorrenia.recorder.recorderlib.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.App;
import com.lorrenia.framework.recorder.RecorderNavigator;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorder.recorderlib.ui.intonation.IntonationData;
import com.lorrenia.recorder.recorderlib.ui.intonation.IntonationLine;
import com.lorrenia.recorder.recorderlib.ui.intonation.IntonationSurfaceView;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.parms.SMRecordVars;
import com.lorrenia.quasato.general.AnalyticsDimensionUtils;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.recorder.LyricSelectFragment;
import com.lorrenia.quasato.general.recorder.audio.RecorderPrefs;
import com.lorrenia.quasato.general.recorder.model.LyricInfo;
import com.lorrenia.quasato.general.recorder.ui.SMControlTrayView;
import com.lorrenia.quasato.media.MediaFileUtils;
import com.lorrenia.quasato.media.MediaHelper;
import com.lorrenia.quasato.user.UserManager2;
import com.lorrenia.quasato.user.model.UserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1.歌词选择界面的显示
 * 2.填充合音参数
 * 3.录音打点
 * 4.录音文件夹
 * 5.目标音数据
 * 6.引导音可用性
 */
public final class ChorusHelper {

    /**
     * 显示歌词选择界面的
     */
    public static void showLyricSelect(FragmentManager mFragmentManager, LyricInfo lyricInfo, String mediaType, String songId, int player) {
        // Looking the fragment up by tag first means repeated calls reuse one instance instead of
        // stacking a second copy.
        LyricSelectFragment fragment = (LyricSelectFragment) mFragmentManager.findFragmentByTag(LyricSelectFragment.TAG);
        try {
            if (fragment == null) {
                fragment = LyricSelectFragment.newInstance(mediaType, songId, player);
                fragment.setLyricInfo(lyricInfo);
                // The new fragment is placed in the record activity's root layout and put on the
                // back stack, so dismissLyricSelect's popBackStack removes it.
                // commitAllowingStateLoss lets the commit run after the activity saved its state,
                // at the price of the transaction being lost if state is restored.
                mFragmentManager.beginTransaction().add(R.id.rl_root_activity_sm_record_performance, fragment, LyricSelectFragment.TAG)
                        .addToBackStack(null).commitAllowingStateLoss();
            } else {
                // An existing fragment is shown again with its own back-stack entry, so a later
                // pop hides it again rather than leaving a stale entry.
                mFragmentManager.beginTransaction().addToBackStack(null).show(fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            // Any IllegalStateException from the transaction is only printed, so the fragment may
            // simply not appear.
            e.printStackTrace();
        }
    }

    /**
     * 回退和取消
     *
     * @return 是否显示
     */
    public static boolean dismissLyricSelect(FragmentManager mFragmentManager) {
        boolean isShow = false;
        LyricSelectFragment fragment = (LyricSelectFragment) mFragmentManager.findFragmentByTag(LyricSelectFragment.TAG);
        // Returns true only when a visible fragment was popped, so a caller can use false to run
        // its own back handling. popBackStack is asynchronous, so the fragment is still present
        // when this returns.
        if (fragment != null && fragment.isVisible()) {
            isShow = true;
            mFragmentManager.popBackStack();
        }
        return isShow;
    }

    /**
     * 是否显示
     */
    public static boolean isLyricSelectShowing(FragmentManager mFragmentManager) {
        LyricSelectFragment fragment = (LyricSelectFragment) mFragmentManager.findFragmentByTag(LyricSelectFragment.TAG);
        // Uses the same condition as dismissLyricSelect, so the two always agree on what "showing"
        // means.
        return fragment != null && fragment.isVisible();
    }

    /**
     * 填充合唱/独唱有关参数
     */
    public static void fillChorusParams(SMMediaBean mediaBean, SMRecordVars entry) {
        // If either argument is null, nothing is set, including the volume prefixes below.
        if (mediaBean != null && entry != null) {
            entry.setMediaType(mediaBean.getMedia_type());
            entry.setSongId(mediaBean.song.id);
            // In a chorus join, the starting player's slot gets the inviter's avatar, or the
            // owner's avatar when there is no invite. The current user takes the other slot and
            // role. Example: start player 1 gives A the invite avatar, B the current user, and
            // role 2.
            if (mediaBean.isChorusJoin()) {// 判断作品是否是合音
                if (mediaBean.getUser() != null) {
                    if (1 == mediaBean.getStartRecordingPlayer()) {// A 开始录音的player
                        if (mediaBean.getUserInvite() != null) {
                            entry.setPlayerAUrl(mediaBean.getUserInvite().avatar);
                        } else {
                            entry.setPlayerAUrl(mediaBean.getUser().avatar);
                        }

                        UserModel currentUser = UserManager2.INSTANCE.getCurrentUser();
                        if (currentUser != null)
                            entry.setPlayerBUrl(currentUser.avatar);

                        entry.setPlayRole(2);
                    } else if (2 == mediaBean.getStartRecordingPlayer()) {// B开始录音的player
                        if (mediaBean.getUserInvite() != null) {
                            entry.setPlayerBUrl(mediaBean.getUserInvite().avatar);
                        } else {
                            entry.setPlayerBUrl(mediaBean.getUser().avatar);
                        }

                        UserModel currentUser = UserManager2.INSTANCE.getCurrentUser();
                        if (currentUser != null)
                            entry.setPlayerAUrl(currentUser.avatar);

                        entry.setPlayRole(1);
                    }
                    // A start player other than 1 or 2 leaves both avatars and the role unset, yet
                    // the collaborator name is still copied.
                    entry.setCollaboratorUserName(mediaBean.getStartRecordingUserName());
                } else {
                    // By this point media type and song id are already written to entry, so the
                    // throw leaves it partly filled.
                    throw new IllegalArgumentException("the invite user is null exception!");
                }
            } else {
                //个人使用
                UserModel currentUser = UserManager2.INSTANCE.getCurrentUser();
                // A solo take always gets role 1. The A avatar is set only when a user is logged
                // in, and B is never set.
                if (currentUser != null)
                    entry.setPlayerAUrl(currentUser.avatar);
                entry.setPlayRole(1);//主唱
            }

            if (entry.isMediaTypeI()) {
                // For media type I, the value 50 is stored under volume-prefix keys 2 and 3 in the
                // shared recorder preferences.
                RecorderPrefs.getInstance().setVolumePrefix(2, 50);
                RecorderPrefs.getInstance().setVolumePrefix(3, 50);
            }
        }
    }

    public static String getCurrentUserAvatar() {
        UserModel currentUser = UserManager2.INSTANCE.getCurrentUser();
        // Null when no user is logged in.
        return currentUser != null ? currentUser.avatar : null;
    }

    /**
     * 录音事件打点
     */
    public static void trackRecording(String action, long value, boolean isVideo, SMMediaBean recordingBean) {
        // Events go out only for a non-null bean whose song passes the trackable check. Otherwise
        // the call does nothing.
        if (recordingBean != null && AnalyticsDimensionUtils.isTrackable(recordingBean.song)) {
            // Dimension keys: 3 is song, 5 is media type, and 1 is VIP status, added only when a
            // current user exists.
            Map<Integer, String> customDimension = new HashMap<>(3);
            customDimension.put(3, AnalyticsDimensionUtils.buildSongDimension(recordingBean.getSongName(), recordingBean.getSongerName(), recordingBean.getSongId()));
            customDimension.put(5, AnalyticsDimensionUtils.getMediaTypeDimension(isVideo));
            UserModel userBean = UserManager2.INSTANCE.getCurrentUser();
            if (userBean != null) {
                customDimension.put(1, AnalyticsDimensionUtils.getVipDimension(userBean.isVip));
            }
            RecorderNavigator.sendEventWithCustomDimensions(App.INSTANCE, "Recording", action, value, customDimension);
        }
    }

    /**
     * 录音文件夹路径，没有传入时新建路径，否则处理已有文件夹
     */
    public static String resolveRecordPath(Context context, String recordDirPath) {
        String recordpath = recordDirPath;
        // The root record dir is only used when a new path has to be built.
        String rootFilePath = MediaFileUtils.getRecordDir(context.getApplicationContext());
        // An empty or null path yields a new subfolder named by the current timestamp under the
        // record dir. A given path is deleted recursively and returned unchanged, so that location
        // starts without the files of an earlier take.
        if (TextUtils.isEmpty(recordDirPath)) {
            recordpath = rootFilePath + File.separator + MediaHelper.currentTimestamp();
        } else {
            File file = new File(recordDirPath);
            FileUtils2.deleteRecursively(file);
        }
        return recordpath;
    }

    /**
     * 目标音数据
     */
    public static void setIntonationData(boolean isSetScoreParamSuccess, SMNoteInfo smNoteInfo, IntonationSurfaceView intonationView) {
        // The view is hidden when score parameters failed or no note info exists. The success path
        // never sets it visible again, so a view hidden earlier stays hidden.
        if (isSetScoreParamSuccess) {
            if (smNoteInfo != null) {
                IntonationData intonationData = new IntonationData();
                List<IntonationLine> lines = new ArrayList<>();
                for (SMMidiNote smmidiNote : smNoteInfo.getNoteList()) {
                    IntonationLine intonationLine = new IntonationLine();
                    // Times are divided by 1000f, so a note starting at 1500 and lasting 250
                    // becomes 1.5 and 0.25.
                    intonationLine.setStartTime(smmidiNote.getStartTime() / 1000f);
                    intonationLine.setDuration(smmidiNote.getDuration() / 1000f);
                    intonationLine.setCents(smmidiNote.getCents());
                    lines.add(intonationLine);
                }
                // The max and min note give the view its vertical pitch range.
                intonationData.setMaxNote(smNoteInfo.getMaxNote());
                intonationData.setMinNote(smNoteInfo.getMinNote());
                intonationData.setLines(lines);
                intonationView.setSMIntonationData(intonationData);
            } else {
                intonationView.setVisibility(View.GONE);
            }
        } else {
            intonationView.setVisibility(View.GONE);
        }
    }

    /**
     * 引导音可用性
     */
    public static void updateGuideVisibility(SMControlTrayView smControlTray, TextView guideBtn, String fileCPath) {
        // The guide counts as available exactly when the path is non-empty.
        boolean hasGuide = !TextUtils.isEmpty(fileCPath);
        LogUtils2.w("SMChorusHelper", "SMChorusHelper setdGuideVisiable fileCPath:"
                + fileCPath + ", hasGuide:" + hasGuide);

        smControlTray.setHasGuide(hasGuide);
        // Alpha only dims the button to half opacity. It does not disable clicks; the tray's
        // hasGuide flag carries the availability.
        if (hasGuide) {
            guideBtn.setAlpha(1f);
        } else {
            guideBtn.setAlpha(0.5f);
        }
    }
}
