/*
 * Acts as a screen-less launch point for shooting or picking media to publish. onCreate reads a
 * mediaType extra, asks for the matching permission through RxPermissions, and then either
 * launches the camera or configures the photo album picker with size and duration filters.
 * cameraPath is filled when the camera is launched and is shared with onActivityResult, which
 * publishes the captured file on a successful result with request code 2. lastRequestCode
 * remembers the last successful request, so a cancel with code 203 can reopen the camera or the
 * media picker.
 */
package com.quasato.lorrenia.capturelib

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.recorder.RecorderNavigator
import com.lorrenia.framework.utils.FileProviderUtils
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.PhotoPickerUtil as PhotoUtil
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.photoalbum.AlbumBuilder
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.engine.impl.ImageLoaderAdapter
import com.lorrenia.photoalbum.filter.ImageSizeFilter
import com.lorrenia.photoalbum.filter.VideoDurationFilter
import com.lorrenia.photoalbum.internal.entity.AlbumConfig
import com.lorrenia.recorderinterfacelib.bean.PublishMediaBean

import java.io.File
import java.util.EnumSet

class SMMediaBridgeActivity : TrackedActivity() {
    /**
     * Empty until a camera launch returns a path. publishCapturedFile treats an empty value as
     * nothing to publish.
     */
    private var cameraPath: String = ""
    /**
     * Starts at -1, so a 203 cancel before any successful result falls through to finish().
     */
    private var lastRequestCode: Int = -1;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        // The start helper stores an Int, a route link a String. A missing extra gives null,
        // which falls through to the album branch. A non-numeric string makes toInt() throw.
        val mediaType = intent.extras?.get("mediaType")?.toString()?.toInt()

        // Only the value 1 leads to the camera. Any other number, and a missing extra, opens the
        // album branch.
        if(mediaType == 1) {
            requestPermission(Manifest.permission.CAMERA) {
                cameraPath = PhotoUtil.launchCamera(this)
            }
        } else {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                val maxSize = ResourceUtils.getString(
                        R.string.capturelib_photo_too_large_v2,
                        "20M"
                )

                // The byte limit given to ImageSizeFilter is 20 × 1024 × 1024, the same figure
                // that the "20M" message shows.
                val builder: AlbumBuilder = PhotoAlbum.from(this)
                        .setMediaTypes(supportedMediaTypes)
                        .setCountable(true)
                        .addFilter(ImageSizeFilter(
                                20971520,
                                maxSize
                        ))
                        .addFilter(VideoDurationFilter())

                // This local cameraPath only feeds the album config and does not update the field
                // that publishCapturedFile reads.
                val cameraPath = FileProviderUtils.getCameraPath(this)
                val appName = AppConfig.appName
                builder
                        .setConfig(AlbumConfig(true, cameraPath, "Camera", appName))
                        .setShowCamera(true)
                        .setTheme(R.style.capturelib_QuasaToAlbumStyle)
                        .setMaxCount(9)
                        .setSpanCount(4)
                        .setRequestCode(-1)
                        .setThumbnailScale(0.5f)
                        .setImageEngine(ImageLoaderAdapter())
                        .setCallbacks(MediaFormatChecker(), GalleryRouteHandler(), CaptureAlbumHandler())

                // 打开相册页面埋点
                EventLogger.getInstance().logEvent(
                        "gallery",
                        "page_open",
                        "activity",
                        StateManager.getInstance().topPageName,
                        null
                )
                finish()
            }
        }
    }

    private fun requestPermission(permissionStr: String, nextStep: () -> Unit) {
        val rxPermissions = RxPermissions(this)
        // The subscription is registered through addDisposable. A granted permission runs
        // nextStep; a denied one opens the app's permission settings and closes this screen
        // without running it.
        addDisposable(rxPermissions.request(permissionStr)
                .subscribe {
                    if (it) {
                        nextStep()
                    } else {
                        PermissionUtils.openPermissionSettings(this, 0)
                        finish()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only RESULT_OK updates lastRequestCode. A successful result with code 2 publishes, and
        // any other successful code just closes the screen.
        if(resultCode == RESULT_OK){
            lastRequestCode = requestCode
            when (requestCode) {
                2 -> publishCapturedFile()
                else -> finish()
            }
        } else if (resultCode == RESULT_CANCELED) {
            when(requestCode) {
                // A cancel with code 203 retries based on the last successful request: 2
                // relaunches the camera and stores its new path, 3 reopens the media picker, and
                // anything else closes the screen.
                203 -> when(lastRequestCode) {
                    2 -> {
                        cameraPath = PhotoUtil.launchCamera(this)
                    }
                    3 -> {
                        PhotoUtil.openMediaPicker(this)
                    }
                    else -> finish()
                }
                else -> finish()
            }
        }
    }

    private fun publishCapturedFile() {
        // With an empty cameraPath the screen closes without publishing. A path whose file no
        // longer exists is logged and the screen closes.
        if (!TextUtils.isEmpty(cameraPath)) {
            val file = File(cameraPath)
            if (file.exists()) {
                // The single captured path is wrapped in a one-item list, with null as the second
                // argument.
                val mediaBean = PublishMediaBean(mutableListOf(cameraPath), null)
                RecorderNavigator.jumpToPicassoActivity(this, mediaBean)
                finish()
            } else {
                LogUtils2.error("capture filepath isn't exits~")
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Overridden with an empty body, so nothing runs here when the base class asks for a system UI
     * refresh.
     */
    override fun refreshSystemUi() {
    }

    override fun getPage(): String {
        return "post_entrance"
    }

    companion object {
        /**
         * The picker offers JPEG, PNG, GIF and MP4. The getter below hands out this one shared
         * set, not a copy.
         */
        private val SUPPORTED_MEDIA_TYPES = EnumSet.of(
                MimeType.JPEG,
                MimeType.PNG,
                MimeType.GIF,
                MimeType.MP4
        )

        val supportedMediaTypes: EnumSet<MimeType>
            get() = SUPPORTED_MEDIA_TYPES

        fun start(context: Context?, mediaType: Int) {
            val starter = Intent(context, SMMediaBridgeActivity::class.java)
            // Stored as an Int, which onCreate turns back into a number through
            // toString().toInt().
            starter.putExtra("mediaType", mediaType)
            context?.startActivity(starter)
        }
    }
}
