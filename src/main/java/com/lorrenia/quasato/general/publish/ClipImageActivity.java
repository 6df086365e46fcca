/*
 * Crops an image passed in the intent and returns it in the cropper library's result format.
 * onCreate reads the source uri and CropImageOptions, starts loading the image on first creation,
 * and applies the border mode and tips extras. The choose button saves the crop to the output uri
 * while a loading view is shown, and onClipResult ends the activity with the result intent. The
 * cancel button and back end it with RESULT_CANCELED. While a save runs, isCropping makes button
 * clicks ignored.
 */
package com.lorrenia.quasato.general.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.publish.view.cropimage.ClipImageLayout;
import com.lorrenia.quasato.general.publish.view.cropimage.CropImageTask;

import java.io.File;
import java.io.IOException;

public final class ClipImageActivity extends TrackedActivity implements CropImageView.OnSetImageUriCompleteListener, ClipImageLayout.ClipCompleteListener, ClipImageLayout.OperationButtonListener {

    @BindView(R.id.view_clip_image_layout)
    ClipImageLayout mCropImageView;
    @BindView(R.id.lyt_loading_clip_image)
    STLoadingView lytLoading;
    private CropImageOptions cropOptions;
    /**
     * Set true by onCropStart and false by onCropFinish.
     */
    private boolean isCropping = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipimage);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Uri mImageUri = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        cropOptions = intent.getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");
        // cancel() only schedules the finish, so the rest of onCreate still runs with the null
        // values.
        if (mImageUri == null || cropOptions == null) {
            cancel();
        }
        // The image is requested only on first creation; after a recreation it is not requested
        // again here.
        if (savedInstanceState == null) {
            mCropImageView.setImageUriAsync(mImageUri);
        }
        applyClipOptions();
    }

    private void applyClipOptions() {
        Intent intent = getIntent();
        // Border mode defaults to 1 when the extra is missing. An empty or absent tips extra
        // leaves the layout's tips unchanged.
        mCropImageView.setImageBorderMode(intent.getIntExtra("clip_image_border_mode", 1));
        String tips = intent.getStringExtra("clip_image_tips");
        if (!TextUtils.isEmpty(tips))
            mCropImageView.setTips(tips);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both listeners are set on every start. onStop clears only the clip result listener, so
        // results stop reaching this activity through it while the button listener stays.
        mCropImageView.setOnCropImageCompleteListener(this);
        mCropImageView.setOnOprationButtonClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCropImageView.setOnCropImageCompleteListener(null);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    protected void cropImage() {
        // When cropOptions.noOutputImage is set, the activity finishes at once with a null uri and sample size
        // 1, without saving.
        if (cropOptions.noOutputImage) {
            finishWithResult(null, null, 1);
        } else {
            Uri outputUri = getOutputUri();
            // These callbacks only toggle isCropping and the loading view; they never finish the
            // activity.
            mCropImageView.saveCroppedImage(outputUri, cropOptions.outputCompressFormat, cropOptions.outputCompressQuality, cropOptions.outputRequestWidth, cropOptions.outputRequestHeight, cropOptions.outputRequestSizeOptions,
                    new CropImageTask.CropStateListener() {
                        @Override
                        public void onCropStart() {
                            isCropping = true;
                            lytLoading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCropFinish() {
                            isCropping = false;
                            lytLoading.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel();
    }

    protected void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClipResult(ClipImageLayout view, ClipImageLayout.ClipResult result) {
        finishWithResult(result.getUri(), result.getError(), result.getSampleSize());
    }

    protected void finishWithResult(Uri uri, Exception error, int sampleSize) {
        // The result code is RESULT_OK when there is no error and the cropper's error code when
        // there is one.
        setResult(error == null ? Activity.RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, buildResultIntent(uri, error, sampleSize));
        finish();
    }

    protected Intent buildResultIntent(Uri uri, Exception error, int sampleSize) {
        CropImage.ActivityResult result =
                new CropImage.ActivityResult(null, uri, error, null, null, 0, sampleSize);
        Intent intent = new Intent();
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // A failed load ends the activity with the error result and sample size 1; a successful
        // load needs no action here.
        if (error != null)
            finishWithResult(null, error, 1);
    }

    protected Uri getOutputUri() {
        // A non-empty outputUri is returned unchanged. Because equals is called on it, the options
        // must carry a non-null uri.
        Uri uri = cropOptions.outputUri;
        // When outputUri equals Uri.EMPTY, output goes to a new temp file in the cache dir whose
        // extension follows outputCompressFormat: JPEG gives ".jpg", PNG gives ".png" and anything else gives ".webp". An
        // example name is "cropped" plus random characters plus ".png".
        boolean isUriEmpty = cropOptions.outputUri.equals(Uri.EMPTY);
        try {
            if (isUriEmpty) {
                final String fileName = "cropped";
                final String extension = cropOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG ? ".jpg"
                        : cropOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                // createTempFile picks a new unique name in the cache dir, so earlier crops are
                // not overwritten. A creation failure is rethrown unchecked, and cropImage does
                // not catch it.
                File file = File.createTempFile(fileName, extension, getCacheDir());
                uri = Uri.fromFile(file);
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to create temp file for output image", e);
        }
        return uri;
    }

    @Override
    public void onButtonClick(int viewId) {
        if (isCropping)
            return;
        // Clicks from any other view id do nothing.
        if (viewId == R.id.tv_cancel_view_clip_image_layout) {
            cancel();
        } else if (viewId == R.id.tv_choose_view_clip_image_layout) {
            cropImage();
        }
    }
}
