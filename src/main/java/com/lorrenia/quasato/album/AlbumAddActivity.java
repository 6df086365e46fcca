/*
 * Runs a full-window activity that lets the user take a camera photo, pick a gallery image or
 * choose from the album screen, crops the picture to a square, and hands the result to an
 * AlbumAddCallback that changes a cover. The caller passes the callback through the static
 * pendingCallback before starting the activity. A crop result becomes selectedPhoto, AlbumManager
 * upload events for that rowId drive the loader, and a successful upload leads to
 * callback.changeCover. An album-screen pick arrives as an AlbumUploadEvent on RxBus instead. The
 * finishOnDismiss and waitingForResult flags decide whether a chooser dismiss or a return to the
 * activity closes it, and every close reports to the callback through finish.
 */
package com.lorrenia.quasato.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.theartofdev.edmodo.cropper.CropImage;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.common.view.dialog.ImagePickerDialog;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.PhotoPickerUtil;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.album.AlbumExtra;
import com.lorrenia.quasato.general.album.AlbumPresenter;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.album.base.AlbumUploadEvent;
import com.lorrenia.quasato.general.album.contract.AlbumContract;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.placeholder.EmptyPlaceholder;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

public class AlbumAddActivity extends TrackedActivity implements ActivityCompat.OnRequestPermissionsResultCallback, AlbumManager.UploadListener {

    /**
     * Minimum side, in pixels, of the crop result: 160 dp converted for the current screen.
     */
    private static final int cropSize = ResourceUtils.dpToPxInt(160);
    /**
     * Static handoff slot: onCreate moves the value into callback and clears it, so each instance
     * takes a given callback at most once.
     */
    public static AlbumAddCallback pendingCallback = null;
    private AlbumAddCallback callback;
    /**
     * Path where the camera writes its photo; it is read back when request code 2 returns.
     */
    private String cameraImagePath;
    private ImagePickerDialog chooserDialog;
    /**
     * When true, dismissing the chooser or returning from the album screen closes the activity;
     * picking an item clears it until the dismiss handler sets it again.
     */
    private boolean finishOnDismiss = false;
    private AlbumContract.AlbumContractPresenter albumListener;
    private STLoadingView loadingView;
    /**
     * Set when the album screen is opened. onResume then finishes the activity unless an
     * AlbumUploadEvent has cleared the flag first.
     */
    private boolean waitingForResult = false;
    /**
     * Passed to changeCover so the callback can close this activity once its request has ended.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            AlbumAddActivity.this.finish();
        }
    };
    /**
     * Photo built from the crop output; the upload listener methods compare rowId with it and
     * ignore events for any other photo.
     */
    private UserAlbum.UserAlbumPhoto selectedPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_add);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.loadingView = (STLoadingView) findViewById(R.id.album_add_loading);
        // The presenter gets a null view; only createPhoto is called on it here.
        this.albumListener = new AlbumPresenter(null);
        // Registered for upload events here and removed in onDestroy, so events for selectedPhoto
        // reach this instance while it lives.
        AlbumManager.getInstance().addListener(this);
        this.callback = pendingCallback;
        pendingCallback = null;
        showChooser();
        // An upload event from the album screen clears waitingForResult, so onResume will not
        // finish. It then shows the loader and starts the cover change.
        addDisposable(RxBus.getInstance().toObservable(AlbumUploadEvent.class).subscribe(new Consumer<AlbumUploadEvent>() {
            @Override
            public void accept(AlbumUploadEvent event) throws Exception {
                AlbumAddActivity.this.waitingForResult = false;
                AlbumAddActivity.this.loadingView.setVisibility(View.VISIBLE);
                AlbumAddActivity.this.startCoverChange(event.photo);
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.waitingForResult) {
            finishIfNeeded();
        }
    }

    @Override
    protected void onDestroy() {
        AlbumManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void refreshSystemUi() {
    }

    /**
     * Title and showAlbum are read only when the dialog is first built; later calls show the same
     * dialog again with its first settings.
     */
    private void showChooser() {
        String title = null;
        boolean showAlbum = true;
        if (this.callback != null) {
            title = this.callback.getChooserTitle();
            showAlbum = this.callback.shouldShowAlbum();
        }
        // A null or empty title from the callback falls back to the default chooser title.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.album_manager_choose_title);
        }
        if (this.chooserDialog == null) {
            this.chooserDialog = new ImagePickerDialog(this, title, showAlbum, new ImagePickerDialog.Listener() {
                @Override
                public void onCameraClick() {
                    AlbumAddActivity.this.finishOnDismiss = false;
                    if (AlbumAddActivity.this.callback != null) {
                        // Item numbers passed to onItemChosen are 1 for camera, 2 for gallery and
                        // 3 for album; CoverChangeCallback logs this number as the channel.
                        AlbumAddActivity.this.callback.onItemChosen(1);
                    }
                    // Request code 10 is matched in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(AlbumAddActivity.this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AlbumAddActivity.this, new String[]{"android.permission.CAMERA"}, 10);
                    } else {
                        AlbumAddActivity.this.cameraImagePath = PhotoPickerUtil.launchCamera(AlbumAddActivity.this);
                    }
                }

                @Override
                public void onGalleryClick() {
                    AlbumAddActivity.this.finishOnDismiss = false;
                    if (AlbumAddActivity.this.callback != null) {
                        AlbumAddActivity.this.callback.onItemChosen(2);
                    }
                    // The gallery result comes back through onActivityResult, where request code 1
                    // reads the image Uri from the returned intent.
                    PhotoPickerUtil.openAlbum(AlbumAddActivity.this);
                }

                @Override
                public void onAlbumClick() {
                    AlbumAddActivity.this.finishOnDismiss = false;
                    if (AlbumAddActivity.this.callback != null) {
                        AlbumAddActivity.this.callback.onItemChosen(3);
                    }
                    // The album screen reports its choice through an AlbumUploadEvent, not
                    // onActivityResult, so waitingForResult marks that the activity is waiting on
                    // it.
                    ActivityJumpUtil.openAlbum(AlbumAddActivity.this, AlbumExtra.create(2));
                    AlbumAddActivity.this.waitingForResult = true;
                }

                @Override
                public void onFourthItemClick() {
                }

                @Override
                public void onFifthItemClick() {
                }
            });
            this.chooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Order matters. Picking an item sets the flag to false first, so this check
                    // finishes only on a plain dismiss. The flag is then set to true again, so the
                    // next finishIfNeeded from onResume finishes.
                    AlbumAddActivity.this.finishIfNeeded();
                    AlbumAddActivity.this.finishOnDismiss = true;
                }
            });
        } else {
            this.chooserDialog.show();
        }
        // Set after building or showing the dialog so that a plain dismiss closes the activity,
        // including when handleUploadError reopens the chooser for a retry.
        this.finishOnDismiss = true;
    }

    private void finishIfNeeded() {
        if (this.finishOnDismiss) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied permission, an empty grantResults array (an interrupted request) or any other
        // request code closes the activity.
        if (10 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.cameraImagePath = PhotoPickerUtil.launchCamera(this);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop closes the activity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery result: the picked image's Uri is in the returned intent.
                case 1:
                    if (data != null) {
                        Uri inputUri = data.getData();
                        if (inputUri != null) {
                            // Starts a square crop: aspect 640:640, output requested at 640 by
                            // 640, JPEG at quality 90, no zoom past 1, and at least cropSize on
                            // each side. The result returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            CropImage.activity(inputUri).setMaxZoom(1).setOutputCompressFormat(Bitmap.CompressFormat.JPEG).setOutputCompressQuality(90).setOutputUri(createCropOutputUri()).setMinCropResultSize(cropSize, cropSize).setAspectRatio(640, 640).setRequestedSize(640, 640).start(this);
                            break;
                        }
                        // A missing Uri is reported as ERROR_SERVER, so the callback decides
                        // between finishing and retrying, as for an upload failure.
                        handleUploadError(AlbumManager.ERROR_SERVER);
                        break;
                    }
                    LogUtils2.debug("get gallery photo failed");
                    handleUploadError(AlbumManager.ERROR_SERVER);
                    break;
                // Camera result: the intent carries no image, so the path saved when the camera
                // was launched is used.
                case 2:
                    if (!TextUtils.isEmpty(this.cameraImagePath)) {
                        Uri cameraUri = FileUtils2.getFileUri(this.cameraImagePath);
                        if (cameraUri != null) {
                            CropImage.activity(cameraUri).setMaxZoom(1).setOutputCompressFormat(Bitmap.CompressFormat.JPEG).setOutputCompressQuality(90).setOutputUri(createCropOutputUri()).setMinCropResultSize(cropSize, cropSize).setAspectRatio(640, 640).setRequestedSize(640, 640).start(this);
                            break;
                        }
                        handleUploadError(AlbumManager.ERROR_SERVER);
                        break;
                    }
                    handleUploadError(AlbumManager.ERROR_SERVER);
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    if (data != null) {
                        CropImage.ActivityResult cropResult = CropImage.getActivityResult(data);
                        Uri output = cropResult.getUri();
                        if (output != null) {
                            if (this.callback != null) {
                                RxBus.getInstance().post(new EmptyPlaceholder());
                                this.selectedPhoto = this.albumListener.createPhoto(output);
                                // When the callback says the upload is not yet done, the loader is
                                // shown and the activity waits for AlbumManager events on
                                // selectedPhoto; otherwise it finishes at once.
                                if (!this.callback.isUploadDone(this.selectedPhoto)) {
                                    this.loadingView.setVisibility(View.VISIBLE);
                                    break;
                                }
                                finish();
                            }
                            break;
                        }
                        handleUploadError(AlbumManager.ERROR_SERVER);
                        break;
                    }
                    handleUploadError(AlbumManager.ERROR_SERVER);
                    break;
                // Any other request code closes the activity.
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

    protected Uri createCropOutputUri() {
        Uri output = null;
        try {
            String suffix = ".jpg";
            File file;
            // Retry with a new timestamp until an unused file name is found
            do {
                file = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + suffix);
            } while (!file.createNewFile());
            output = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Hides the loader. The callback decides the outcome: true finishes, false reopens
     * the chooser for another try. With no callback, the activity just finishes.
     */
    private void handleUploadError(int errCode) {
        if (this.callback != null) {
            this.loadingView.setVisibility(View.GONE);
            if (this.callback.onUploadError(errCode)) {
                finish();
            } else {
                showChooser();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onUploadStart(UserAlbum.UserAlbumPhoto photo) {
        // Only the photo from this crop counts; events that arrive before selectedPhoto is set are
        // ignored.
        if (this.selectedPhoto != null && photo != null && this.selectedPhoto.rowId == photo.rowId) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUploadSuccess(UserAlbum.UserAlbumPhoto photo) {
        if (this.selectedPhoto != null && photo != null && this.selectedPhoto.rowId == photo.rowId) {
            // A finished upload moves straight on to the cover change, which keeps the loader up
            // until finishRunnable runs.
            startCoverChange(photo);
        }
    }

    @Override
    public void onUploadFailed(UserAlbum.UserAlbumPhoto photo, int errCode, String errMsg) {
        if (this.selectedPhoto != null && photo != null && this.selectedPhoto.rowId == photo.rowId) {
            handleUploadError(errCode);
        }
    }

    /**
     * The callback's disposable is tied to the activity's lifetime. A null result, either from no
     * callback or from a callback with nothing to start, closes the activity at once.
     */
    private void startCoverChange(UserAlbum.UserAlbumPhoto photo) {
        Disposable sub = null;
        if (this.callback != null) {
            sub = this.callback.changeCover(photo, this.finishRunnable);
        }
        if (sub != null) {
            addDisposable(sub);
        } else {
            finish();
        }
    }

    /**
     * All exit paths go through here, so the callback's onFinished runs before the activity
     * closes; the transition is then replaced with no animation.
     */
    @Override
    public void finish() {
        if (this.callback != null) {
            this.callback.onFinished();
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loader is visible, so an upload or cover change under way
        // cannot be left with the back button.
        if (this.loadingView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        }
    }

    /**
     * Contract with the caller: changeCover returns a disposable or null and should run
     * postUpdateAction when done. onUploadError returns true to finish or false to reopen the
     * chooser. isUploadDone returning true finishes right after the crop.
     */
    public interface AlbumAddCallback {
        Disposable changeCover(UserAlbum.UserAlbumPhoto photo, Runnable postUpdateAction);

        String getChooserTitle();

        boolean isUploadDone(UserAlbum.UserAlbumPhoto photo);

        void onFinished();

        void onItemChosen(int item);

        boolean onUploadError(int errCode);

        boolean shouldShowAlbum();
    }
}
