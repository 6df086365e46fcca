/*
 * Lets the user pick a video cover. It reads a CaptureInfo from the "bean" extra, passes the
 * stored cover time and stickers to a VideoCoverFragment, and waits for the done button. Done asks
 * the fragment to save the cover; on success it returns a CaptureVideoCoverModel under
 * "key_cover_info" with RESULT_OK. The navigation icon closes the screen without setting a result.
 * Callers launch it through start, which uses request code 999.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CapturePictureItemInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoCoverModel
import com.quasato.lorrenia.capturefacade.bean.StickerModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.trimmer.VideoCoverFragment
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.LogUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.cache.CacheTransformers
import io.reactivex.functions.Consumer

/**
 * 封面编辑
 */
class VideoCoverActivity : TrackedActivity() {
    private var captureInfo: CaptureInfo? = null
    private var stickerList = emptyList<StickerModel>()
    private var coverTime = 0L
    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val btnDone: TextView by bindView(R.id.btn_next)

    private var trimmerFragment: VideoCoverFragment? = null

    override fun getPage(): String? = "cover_select"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Missing cover data falls back to time 0 and no stickers. The sticker array is copied
        // into a list, and that list is copied again into the ArrayList the fragment receives.
        intent?.let {
            captureInfo = it.extras?.getParcelable("bean")
            coverTime = captureInfo?.videoInfo?.cover?.timeMs ?: 0L
            stickerList = captureInfo?.videoInfo?.cover?.pictureItemInfo?.stickers?.toList() ?: emptyList()
        }
        setContentView(R.layout.capturelib_activity_video_cover)
        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of a second one being added over it.
        val restored = supportFragmentManager.findFragmentById(R.id.trimmer_cover_fragment) as? VideoCoverFragment
        val fragment = restored ?: VideoCoverFragment.newInstance(captureInfo, coverTime, ArrayList(stickerList))
        if (restored == null) {
            supportFragmentManager.beginTransaction().replace(R.id.trimmer_cover_fragment, fragment).commitAllowingStateLoss()
        }
        trimmerFragment = fragment
        btnDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // If saving fails, the error is only logged and the screen stays open, so done can
                // be pressed again.
                trimmerFragment?.saveCover()?.compose(CacheTransformers.ioMainTransformer())
                    ?.subscribe(object : Consumer<Pair<String, ArrayList<StickerModel>>> {
                        override fun accept(result: Pair<String, ArrayList<StickerModel>>) {
                            ToastUtils.showShort(R.string.capturelib_saved_success)
                            with(EventLogger.getInstance()) {
                                logEvent(getPage(), "click", "done", source, null)
                            }
                            val intent = Intent()
                            val coverPictureInfo = CapturePictureItemInfo("", result.first)
                            coverPictureInfo.stickers = result.second
                            // The cover time is the fragment's current progress as a Long, or 0 if
                            // the fragment is null. The saved result.first and the returned
                            // stickers form the picture info.
                            intent.putExtra("key_cover_info", CaptureVideoCoverModel(trimmerFragment?.getProgress()?.toLong() ?: 0L, coverPictureInfo))
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(t: Throwable) {
                            LogUtils2.error(t.message)
                        }
                    })

            }
        })
        mToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    companion object {
        fun start(activity: Activity, captureInfo: CaptureInfo?) {
            val intent = Intent(activity, VideoCoverActivity::class.java)
            intent.putExtra("bean", captureInfo)
            // CaptureEditActivity forwards an OK result with this code only to its type 1
            // fragment.
            activity.startActivityForResult(intent, 999)
        }
    }
}
