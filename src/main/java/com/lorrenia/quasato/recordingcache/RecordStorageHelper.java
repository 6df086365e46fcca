/*
 * Checks before recording whether the app's storage has room, and shows an apology dialog when it
 * does not. It returns false when the activity is dead, when the base path is empty, or when the
 * drive is too full while the activity is alive; otherwise it returns true.
 */
package com.lorrenia.quasato.recordingcache;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.ClearCacheActivity;
import com.lorrenia.quasato.general.dialog.AlertDialogs;
import com.lorrenia.quasato.media.MediaFileUtils;

import java.io.File;

/**
 * 录音的时候空间检查
 */
public class RecordStorageHelper {

    public static boolean checkStorageFull(final Activity mActivity, final boolean isNeedJumpToClearCache, final boolean finishActivity) {
        if (ActivityUtils.isActivityDead(mActivity)) {
            return false;
        }

        //检查储存空间是否已满，录制之前储存空间已满
        String appFilePath = MediaFileUtils.getSdkBaseDir(mActivity);
        if (TextUtils.isEmpty(appFilePath)) {
            return false;
        }

        // The thresholds passed are 500 * 512 = 256000, 0 and 300 * 2000 = 600000, checked against
        // the app base directory.
        boolean mDriveTooFull = !FileUtils2.hasEnoughFreeSpace(500 * 512, 0, 300 * 2000, new File(appFilePath));
        if (mDriveTooFull) {
            if (ActivityUtils.isActivityAlive(mActivity)) {
                LogUtils2.warn("SMRecordHelper", "SMRecordHelper checkFull: Drive too full.");

                // The button handler optionally opens ClearCacheActivity and then optionally
                // finishes the activity, in that order.
                AlertDialog dialog = AlertDialogs.showMessageDialog(mActivity, null, ResourceUtils.getString(R.string.sorry_dialog_title), mActivity.getString(R.string.error_disk_almost_full), (dialog1, which) -> {
                    if (isNeedJumpToClearCache) {
                        mActivity.startActivity(new Intent(mActivity, ClearCacheActivity.class));
                    }
                    if (finishActivity) {
                        mActivity.finish();
                    }
                });

                // The dialog is shown only if the activity is still alive and a dialog was
                // returned.
                if (ActivityUtils.isActivityAlive(mActivity) && dialog != null) {
                    dialog.show();
                }
                return false;
            }
        }

        return true;
    }

}
