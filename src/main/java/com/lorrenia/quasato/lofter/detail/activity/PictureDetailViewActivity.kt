/*
 * Full-screen viewer for a single picture, opened with a URL or a content Uri and an optional GIF
 * flag. onCreate reads the flag and shows either the GIF layout, which Glide fills directly, or
 * the zoomable subsampling view. For still pictures Glide first tries to decode a Bitmap; if that
 * fails, loadFile fetches the source as a File and passes its path to the same view, and shows an
 * error image if that also fails. When both a URL and a Uri are present, the URL is used, and
 * tapping the picture closes the screen.
 */
package com.lorrenia.quasato.lofter.detail.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.view.ImageSource
import com.lorrenia.common.view.ImageViewState
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.SubsamplingScaleImageView
import com.lorrenia.framework.base.ImmersiveActivity
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.R

import java.io.File

class PictureDetailViewActivity : ImmersiveActivity() {

    companion object Launcher {
        fun startWithUrl(context: Context, pictureUrl: String?, gifFlag: Boolean? = false) {
            val intent = Intent(context, PictureDetailViewActivity::class.java)
            // Starting an activity from a non-Activity context, such as an application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("pictureUrl", pictureUrl)
            intent.putExtra("gifFlag", gifFlag)
            context.startActivity(intent)
        }

        /**
         * No gifFlag extra is written here, so onCreate reads false and always takes the
         * still-picture path for a Uri.
         */
        fun startWithUri(context: Context, uri: Uri?) {
            val intent = Intent(context, PictureDetailViewActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("pictureUri", uri)
            context.startActivity(intent)
        }
    }

    /**
     * Read from the intent by loadGif or loadPicture and kept so that loadFile can retry the same
     * source after the bitmap attempt fails.
     */
    private var pictureUrl: String? = null
    private var pictureUri: Uri? = null
    private var gifFlag = false

    private val mScaleImageView: SubsamplingScaleImageView by bindView(R.id.scale_iv)
    /**
     * Shown in onCreate and hidden again on every outcome of the load paths: at once for GIFs, on
     * early finish, on success or on final failure.
     */
    private val progress: STProgress by lazy { STProgress(this) }
    private val mGifIV: ImageView by bindView(R.id.iv_gif)
    private val mGifLyt: View by bindView(R.id.lyt_gif)

    override fun isFullScreen(): Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_detail_view)
        progress.show(false, true, null)
        gifFlag = intent?.getBooleanExtra("gifFlag", false) ?: false
        // Exactly one of the two display views is visible, chosen by the flag.
        mScaleImageView.visibility=if (gifFlag) View.GONE else View.VISIBLE
        mGifLyt.visibility=if (gifFlag) View.VISIBLE else View.GONE
        if (gifFlag){
            loadGif()
        }else{
            loadPicture()
        }
    }

    private fun loadGif() {
        // The spinner is hidden before the GIF request starts, so the GIF path never waits on it.
        progress.hideProgress()
        pictureUrl = intent.getStringExtra("pictureUrl")
        if (!pictureUrl.isNullOrBlank()) {
            // Tied to this activity, so finishing it cancels the request.
            GlideApp.with(this)
                .asGif()
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT)
                .load(pictureUrl)
                .into(mGifIV)
            mGifIV.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }
            })
        }
    }

    private fun loadPicture() {
        pictureUrl = intent.getStringExtra("pictureUrl")
        pictureUri = intent.getParcelableExtra("pictureUri")
        // With neither source there is nothing to load, so the screen closes instead of staying
        // empty.
        if (pictureUrl.isNullOrEmpty() && pictureUri == null) {
            progress.hideProgress()
            finish()
            return
        }
        val simpleTarget = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                progress.hideProgress()
                // Fit-to-width zoom, for example a 1080 px wide screen and a 540 px wide bitmap
                // give scale 2.0 and maxScale 4.0, so the user can always zoom 2 past the starting
                // scale.
                val scale = 1.0f * DeviceUtils.getScreenWidth() / resource.width
                mScaleImageView.maxScale = 2.0f + scale
                mScaleImageView.setImage(ImageSource.bitmap(resource),
                    ImageViewState(scale, PointF(0f, 0f), 0))

            }

            // The errorDrawable passed in is not displayed; what the user sees is decided by the
            // file retry.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // Decoding as a bitmap failed, retry by downloading the file
                loadFile()
            }
        }
        // The URL is checked first and the Uri is used only when the URL is null or empty.
        if (!pictureUrl.isNullOrEmpty()) {
            GlideApp.with(this).asBitmap()
                .load(pictureUrl)
                .error(R.drawable.icon_picture_detail_error)
                .into(simpleTarget)
        } else {
            if (pictureUri != null) {
                GlideApp.with(this).asBitmap()
                    .load(pictureUri)
                    .error(R.drawable.icon_picture_detail_error)
                    .into(simpleTarget)
            }
        }

        mScaleImageView.setOnClickListener {
            finish()
        }
    }

    private fun loadFile() {
        val simpleTarget = object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                progress.hideProgress()
                var scale = 1f
                // The width is read from the downloaded file; if it is null or not positive, scale
                // stays 1 and maxScale becomes 3. A 4000 px wide image on a 1080 px screen gives
                // about 0.27 and maxScale 2.27.
                val imageSize = BitmapUtils.getImageSize(resource.absolutePath)
                if (imageSize != null && imageSize[0] > 0) scale = 1.0f * DeviceUtils.getScreenWidth() / imageSize[0]
                mScaleImageView.maxScale = 2.0f + scale
                // The view gets the file path instead of a decoded bitmap and reads the file
                // itself.
                mScaleImageView.setImage(ImageSource.uri(resource.absolutePath),
                    ImageViewState(scale, PointF(0f, 0f), 0))
            }

            // Both the bitmap and the file attempts have failed, so the zoom view shows the error
            // resource instead.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                progress.hideProgress()
                mScaleImageView.setImage(ImageSource.resource(R.drawable.icon_picture_detail_error))
            }
        }
        // Same precedence as loadPicture, so the retry targets the source that just failed.
        if (!pictureUrl.isNullOrEmpty()) {
            GlideApp.with(this).asFile()
                .load(pictureUrl)
                .error(R.drawable.icon_picture_detail_error)
                .into(simpleTarget)
        } else {
            if (pictureUri != null) {
                GlideApp.with(this).asFile()
                    .load(pictureUri)
                    .error(R.drawable.icon_picture_detail_error)
                    .into(simpleTarget)
            }
        }
    }
}
