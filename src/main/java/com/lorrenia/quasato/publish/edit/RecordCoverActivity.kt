/*
 * Lets the user pick a cover for a recording and returns the chosen cover path to the launching
 * activity. launch passes the PublishRecordBean under "bean" and starts the screen for result.
 * onCreate hands that bean to RecordCoverView. The done button subscribes to the view's cover-path
 * observable, and an emitted path is returned as "cover_path" with RESULT_OK before the screen
 * finishes.
 */
package com.lorrenia.quasato.publish.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.cache.CacheTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.publish.view.RecordCoverView
import io.reactivex.observers.DisposableObserver

class RecordCoverActivity : TrackedActivity() {

    companion object LAUNCHER {
        fun launch(activity: Activity, publishRecordBean: PublishRecordBean?) {
            val intent = Intent(activity, RecordCoverActivity::class.java)
            intent.putExtra("bean", publishRecordBean)
            // Request code 999 is what the caller's onActivityResult has to match to read the
            // "cover_path" extra.
            activity.startActivityForResult(intent, 999)
        }
    }

    private var recordBean: PublishRecordBean? = null

    private val mTopBar: TranslucentTopBar by bindView(R.id.translucent_top_bar)

    val mBack: View by bindView(R.id.tool_bar_dag)
    val btnDone: TextView by bindView(R.id.btn_next)
    val mRecordCoverView: RecordCoverView by bindView(R.id.rcv_record_cover)

    override fun getPage(): String = "video_cover"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // The bean is read before setContentView and stays null if the extra is missing, in
            // which case setRecordData receives null.
            recordBean = intent?.extras?.getParcelable("bean")
        }
        setContentView(R.layout.activity_record_cover)

        mRecordCoverView.setRecordData(recordBean)

        btnDone.setOnClickListener {
            val coverPathObservable = mRecordCoverView.getCoverPath()
            // Each tap builds and registers a new observer. An error, or completion without a
            // value, sets no result, so the screen stays open.
            val observer = object : DisposableObserver<String>() {
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onNext(photoPath: String) {
                    EventLogger.getInstance().logEvent(getPage(), "click", "done", getSource(), null)
                    val resultIntent = Intent()
                    resultIntent.putExtra("cover_path", photoPath)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }

            }
            coverPathObservable.compose(CacheTransformers.getIoMainTransformer())
                    .subscribe(observer)
            addDisposable(observer)
        }
        // Back finishes without setResult, so the caller gets RESULT_CANCELED and no cover path.
        mBack.setOnClickListener {
            finish()
        }

    }

}
