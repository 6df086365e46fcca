/*
 * Plays one video Item, passed as a parcelable extra, in a VideoPreviewFragment under a close
 * button. The screen fades in when it opens and fades out when it finishes.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.os.Bundle
import android.widget.ImageView
import com.lorrenia.framework.base.TrackedActivity
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.photoalbum.internal.entity.Item
import com.lorrenia.photoalbum.internal.ui.VideoPreviewFragment
import com.lorrenia.quasato.R

class PostPreviewVideoActivity : TrackedActivity() {
    private val ivClose: ImageView by bindView(R.id.iv_close)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fade is set before super.onCreate so that it applies to the opening transition.
        overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
        super.onCreate(savedInstanceState)
        val previewFragment: VideoPreviewFragment
        // When the extra is missing, the activity finishes and returns before setContentView, so
        // no layout, click listener or fragment is set up.
        val item: Item = intent.getParcelableExtra("key_video_item") ?: kotlin.run {
            finish()
            return
        }
        setContentView(R.layout.activity_post_preview_video)
        ivClose.setOnClickListener { finish() }
        previewFragment = VideoPreviewFragment.newInstance(item)
        supportFragmentManager.beginTransaction().apply {
            add(R.id.preview_container, previewFragment)
            commit()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
    }

    companion object {
    }
}
