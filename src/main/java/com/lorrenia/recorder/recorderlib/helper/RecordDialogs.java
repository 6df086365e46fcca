/*
 * Static helpers for a recording screen. They check whether a filter or effect is VIP-only, map
 * pitch in cents to heights on a grid of 8-cent rows, and build MaterialDialog prompts that all
 * use the same pink button colour. They also map orientation and mode codes to rotation, portrait
 * checks and log names, and compose the text of a feedback message. Each dialog method builds and
 * shows its dialog at once and reports clicks only through the callback it was given. The two grid
 * methods share the rule that 8 cents equal one row.
 */
package com.lorrenia.recorder.recorderlib.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SystemUtils;
import com.lorrenia.framework.utils.date.DatePattern;
import com.lorrenia.framework.utils.date.DateUtils2;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.quasato.audio.AudioEffect;
import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.recorder.audio.AudioEffectManager;

public class RecordDialogs {

    /**
     * Exact, case-sensitive match against the VIP filter string array. A null filter never
     * matches, so it returns false.
     */
    public static boolean isVipFilter(String filter) {
        boolean res = false;
        String[] vipFilterTypes = ResourceUtils.getStringArray(R.array.recorderlib_record_vip_filters);
        for (String filterType : vipFilterTypes) {
            if (filterType.equals(filter)) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Returns false when no valid effect is listed or none of the given type is VIP.
     */
    public static boolean isVipEffect(AudioEffectType currentEffect) {
        boolean isActive = false;
        // Only VIP effects count, and the first VIP effect of the given type ends the scan.
        for (AudioEffect bean : AudioEffectManager.getInstance().getValidEffects()) {
            if (bean.isVip() && bean.getType() == currentEffect) {
                isActive = true;
                break;
            }
        }
        return isActive;
    }

    /**
     * 每8音分一格时每格的高度
     */
    public static int getCentsStepHeight(int areaHeight, int minCents, int maxCents) {
        // Integer math: the range is split into rows of 8 cents plus one extra row. Example:
        // height 800, cents 0 to 160 gives 160/8+1 = 21 rows, so 800/21 = 38. When min equals max
        // there is one row of full height.
        return  areaHeight / ((maxCents - minCents)/8 + 1);
    }

    /**
     * 音分换算为区域内的纵坐标
     */
    public static int centsToY(int cents, int areaHeight, int minCents, int maxCents) {
        // The divisor adds one 8-cent row, matching getCentsStepHeight. Example: cents 80, height
        // 800, range 0 to 160 gives 80*800/168 = 380. Max maps to 0 at the top, and min maps to
        // 761, one row above the bottom.
        return  (maxCents - cents) * areaHeight / (maxCents - minCents + 8);
    }

    /**
     * 网络错误提示弹窗
     */
    public static void showNetworkErrorDialog(Activity context, MaterialDialog.SingleButtonCallback positiveCallback) {
        // Cancelable, so back or an outside tap closes the dialog without calling
        // positiveCallback.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(ResourceUtils.getString(R.string.recorderlib_publish_network_error_tips));
        builder.negativeText(R.string.Cancel);
        builder.negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.positiveText(ResourceUtils.getString(R.string.recorderlib_dialog_ok));
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.onPositive(positiveCallback);
        builder.cancelable(true);
        builder.show();
    }

    /**
     * 退出歌词选择确认
     */
    public static void showExitLyricDialog(Activity context, MaterialDialog.SingleButtonCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.recorderlib_record_dialog_select_lyric_exit_text);
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.negativeText(R.string.recorderlib_dialog_cancel);
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        // Only the positive button reaches the callback; cancel just closes.
        builder.onPositive(callback);
        builder.show();
    }

    /**
     * 提前结束录制确认
     */
    public static void showFinishEarlyDialog(Activity context, MaterialDialog.SingleButtonCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.recorderlib_record_dialog_finish_early_text);
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.negativeText(R.string.recorderlib_recording_dialog_no);
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        // onAny passes every button press to the callback, which must check the DialogAction to
        // tell yes from no.
        builder.onAny(callback);
        builder.show();
    }

    /**
     * 录制过短确认
     */
    public static void showTooShortDialog(Activity context, int seconds, MaterialDialog.SingleButtonCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The seconds value fills the format argument of the too-short text.
        builder.content(ResourceUtils.getStringFormatted(
                R.string.recorderlib_record_dialog_too_short_text, seconds));
        builder.positiveText(R.string.recorderlib_recording_dialog_yes);
        builder.negativeText(R.string.recorderlib_recording_dialog_no);
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.onAny(callback);
        builder.show();
    }

    /**
     * 合唱邀请录制过短,要退出么 确认
     */
    public static void showCollabTooShortDialog(Activity context, MaterialDialog.SingleButtonCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.recorderlib_record_dialog_collab_invite_too_short_text);
        // Here positive means exit and negative means continue. The callback, registered with
        // onAny, tells them apart by the action.
        builder.positiveText(R.string.recorderlib_recording_dialog_exit);
        builder.negativeText(R.string.recording_dialog_continue);
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.onAny(callback);
        builder.show();
    }

    /**
     * 普通的提示
     */
    public static void showMessageWithSeconds(Activity context, int content, int seconds) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // content is a string resource id used as a format with seconds as its argument.
        builder.content(
                ResourceUtils.getStringFormatted(content, seconds)
        );
        builder.positiveText(ResourceUtils.getString(R.string.recorderlib_ok));
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        // OK only dismisses; the caller gets no notice of the click.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 普通的提示
     */
    public static void showMessageDialog(Activity context, int content) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(ResourceUtils.getString(content));
        builder.positiveText(ResourceUtils.getString(R.string.recorderlib_ok));
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Code 2 gives 90, 3 gives -90, and every other code gives 0, including the portrait codes 1
     * and 4.
     */
    public static int toVideoRotation(int recordUIOrientation) {
        int rotation = 0;
        switch (recordUIOrientation) {
            case 2:
                rotation = 90;
                break;
            case 3:
                rotation = -90;
                break;
            default:
                rotation = 0;
                break;
        }
        return rotation;
    }

    /** The name a mode code (0 solo, 1 chorus, 2 hook) is logged under. */
    public static String getRecordModeName(int recordModeCode) {
        // Any code other than 1 or 2, not only 0, is named solo.
        switch (recordModeCode) {
            case 1:
                return "chorus";
            case 2:
                return "hook";
            default:
                return "solo";
        }
    }

    public static boolean isPortraitOrientation(int recordUIOrientation) {
        // Only codes 1 and 4 count as portrait.
        return recordUIOrientation == 1
                || recordUIOrientation == 4;
    }


    private static String buildFeedbackTitle() {
        StringBuilder sb = new StringBuilder(ResourceUtils.getString(R.string.recorderlib_sm_song_no_lyrics_feedback));
        // The result has the form prefix + model-osVersion-appName + channel, with no separator
        // between app name and channel.
        sb.append(SystemUtils.getDeviceModel()).append("-")
                .append(DeviceUtils.getOsVersionName()).append("-")
                .append(ResourceUtils.getString(R.string.app_name)).append(DeviceUtils.getChannel());
        return sb.toString();
    }


    public static String buildFeedbackContent(SMMediaBean mSMMediaBean) {
        StringBuilder content = new StringBuilder();
        try {
            if (mSMMediaBean != null) {
                // Title and singer lines appear only with a bean. getSong() returning null throws,
                // which lands in the catch below.
                content.append("- ").append(mSMMediaBean.getSong().title).append("\n"); //歌名
                content.append("- ").append(mSMMediaBean.getSongerName()).append("\n");//歌手
            }
            // Layout: optional song and singer lines, the title line, a blank line, then an
            // indented timestamp in year-month-day-hour-minute form.
            content.append("- ").append(buildFeedbackTitle()).append("\n\n");
            content.append("        ");
            content.append(DateUtils2.formatMillis(System.currentTimeMillis(), DatePattern.YYYY_MM_DD_HH_MM));
        } catch (Exception e) {
            e.printStackTrace();
            content.setLength(0);
        }
        // After a failure the partial content is discarded and falls back to the bare title so it
        // is never empty unless that also fails.
        if (TextUtils.isEmpty(content)) {
            content.append(buildFeedbackTitle());
        }
        return content.toString();
    }
}
