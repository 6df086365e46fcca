/*
 * Shares one video with a target app or SDK dialog chosen by a share type id, downloading the file
 * first when it is remote. newInstance packs the parameters into the arguments, and onCreate
 * restores them and calls startSharing. A remote file goes through a child download dialog tagged
 * "download", whose success callback calls shareByType; a local file goes to shareByType directly.
 * getMediaPath and downloadAndShow both derive the remote file's path from shareId, so the shared
 * file is the one the download wrote. Intent-based targets close the dialog in onActivityResult,
 * while the Facebook branch closes it itself right after showing the SDK dialog.
 */
package com.lorrenia.quasato.share.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.lorrenia.common.view.dialog.BaseDialogFragment;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.FileProviderUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.fragment.DownloadVideoDialogFragment;
import com.lorrenia.quasato.share.ShareFiles;
import com.lorrenia.quasato.share.model.ShareType;

import java.io.File;

public class VideoShareDialog extends BaseDialogFragment {
    private boolean initialized = false;

    /**
     * Compared against ShareType type ids in shareByType.
     */
    private int shareType;
    private boolean isLocal;
    private String fileUrl;
    private String title;
    private String hashTag;
    /**
     * Names the downloaded file through ShareFiles.getMoviesFilePath.
     */
    private String shareId;

    private static final String ARG_SHARE_TYPE = "share_type";
    private static final String ARG_IS_LOCAL = "is_local";
    private static final String ARG_FILE_URL = "file_url";
    private static final String ARG_SHARE_ID = "share_id";
    private static final String ARG_TITLE = "title";
    private static final String ARG_HASH_TAG = "hash_tag";

    /**
     * isLocal must not be null, because putBoolean unboxes it.
     */
    public static VideoShareDialog newInstance(int typeId, Boolean isLocal, String fileUrl, String shareId, String title, String hashTag) {
        VideoShareDialog fragment = new VideoShareDialog();
        // The values travel in the arguments, which onCreate reads back, so they survive a
        // recreation.
        Bundle args = new Bundle();
        args.putInt(ARG_SHARE_TYPE, typeId);
        args.putBoolean(ARG_IS_LOCAL, isLocal);
        args.putString(ARG_FILE_URL, fileUrl);
        // An empty or null shareId becomes the current millisecond time as text, so each share
        // without an id gets its own file name.
        args.putString(ARG_SHARE_ID, TextUtils.isEmpty(shareId) ? String.valueOf(System.currentTimeMillis()) : shareId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_HASH_TAG, hashTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            shareType = args.getInt(ARG_SHARE_TYPE);
            isLocal = args.getBoolean(ARG_IS_LOCAL);
            fileUrl = args.getString(ARG_FILE_URL);
            shareId = args.getString(ARG_SHARE_ID);
            title = args.getString(ARG_TITLE);
            hashTag = args.getString(ARG_HASH_TAG);
        }
        // After a recreation, sharing restarts only while the download was running; a share
        // already handed to the target app is not launched again.
        if (savedInstanceState == null || getChildFragmentManager().findFragmentByTag("download") != null) {
            startSharing();
        }
    }

    /**
     * The remote path needs both a url and a shareId. A local share goes ahead without checking
     * fileUrl. Anything else closes the dialog at once.
     */
    private void startSharing() {
        if (!isLocal && !TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(shareId)) {
            downloadAndShow(fileUrl);
        } else if (isLocal){
            shareLocalFile();
        } else {
            dismiss();
        }
    }

    private void shareLocalFile() {
        shareByType();
    }

    private void downloadAndShow(String fileUrl) {
        String finalFilePath = ShareFiles.getMoviesFilePath(shareId);
        // The callbacks run after the download dialog finishes. Success starts the share, and
        // failure or cancel closes this dialog.
        DownloadVideoDialogFragment.newInstance(finalFilePath, fileUrl, true, 0, new DownloadVideoDialogFragment.DownloadCallback() {
            @Override
            public void onDownloadSuccess() {
                shareByType();
            }

            @Override
            public void onDownloadFailed() {
                ToastUtils.showShort(R.string.failed_description);
                // Callbacks can arrive after the state is saved, where a plain dismiss would throw
                // IllegalStateException.
                dismissAllowingStateLoss();
            }

            @Override
            public void onCancel() {
                dismissAllowingStateLoss();
            }
        }).show(getChildFragmentManager(), "download");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.info("dismiss");
        super.onDismiss(dialog);
    }

    private String getMediaPath() {
        // For a local share fileUrl is already a file path; otherwise this must match
        // finalFilePath in downloadAndShow.
        return isLocal ? fileUrl : ShareFiles.getMoviesFilePath(shareId);
    }

    /**
     * Any other type id shares nothing and leaves the dialog open.
     */
    private void shareByType() {
        //instagram
        if (ShareType.TYPE_INSTAGRAM.getTypeId() == shareType) {
            shareToInstagram();
        }
        //youtube
        else if (ShareType.TYPE_YOUTUBE.getTypeId() == shareType) {
            shareToYoutube();
        }
        //facebook
        else if (ShareType.TYPE_FACEBOOK_VIDEO.getTypeId() == shareType) {
            shareToFacebook();
        }
    }

    private void shareToInstagram() {
        String type = "video/*";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        File file = new File(getMediaPath());
        Uri uri = FileProviderUtils.getUriForFile(getContext(), file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricts the intent to the package named by the resource. If that app is missing, the
        // launch throws and the catch shows the share-failed toast.
        shareIntent.setPackage(ResourceUtils.getString(R.string.share_type_instagram));
        try {
            startActivityForResult(shareIntent, 0);
        } catch (Exception e) {
            CommonUtils.showToast(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.instagram)));
        }
    }

    private void shareToYoutube() {
        if (null == getContext()) {
            return;
        }
        String type = "video/*";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = null;

        File file = new File(getMediaPath());
        uri = FileProviderUtils.getUriForFile(getContext(), file);

        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // Lets the receiving app read the content URI from FileProviderUtils.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With a title "Dance" the subject is "Dance", the app's display name and the storage path
        // built for "share", one per line. A null title gives an empty subject.
        String titleStr = (title == null ? "" : title + "\n" + AppConfig.instance.getAppShowName() + "\n" +
                AppConfig.instance.buildStoragePath("share"));
        String textStr = (hashTag == null ? "" : hashTag);
        //视频分享到youtube 填写描述
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, titleStr);
        shareIntent.putExtra(Intent.EXTRA_TEXT, textStr);
        shareIntent.setPackage(ResourceUtils.getString(R.string.share_type_youtube));
        try {
            // onActivityResult ignores the request code, so either target closes the dialog the
            // same way.
            startActivityForResult(shareIntent, 1);
        } catch (Exception e) {
            CommonUtils.showToast(ResourceUtils.getStringFormatted(R.string.share_fail, ResourceUtils.getString(R.string.youtube)));
        }
    }

    private void shareToFacebook() {
        File file = new File(getMediaPath());
        // The SDK is given a file URI, not the content URI that the intent branches use.
        Uri uri = Uri.fromFile(file);
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(uri)
                .build();
        ShareVideoContent videoContent = new ShareVideoContent.Builder()
                .setVideo(video)
                .build();
        ShareDialog dialog = new ShareDialog(getActivity());
        dialog.show(videoContent, ShareDialog.Mode.AUTOMATIC);
        View view = getView();
        if (view != null) {
            // Posting delays the dismiss until show has returned. Without a view the dialog is not
            // closed here.
            view.post(this::dismissAllowingStateLoss);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips the dismiss once the fragment manager has been destroyed.
        if (!getFragmentManager().isDestroyed()) {
            dismiss();
        }
    }
}
