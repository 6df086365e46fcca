/*
 * Shows one Item's video in a VideoView. newInstance stores the item in the arguments, and
 * onViewCreated reads it back, attaches the controls and sets its uri. onResume and onPause start
 * and pause playback, so the video runs only while the fragment is resumed.
 */
package com.lorrenia.photoalbum.internal.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.VideoView
import com.lorrenia.photoalbum.R
import com.lorrenia.photoalbum.internal.entity.Item

/**
 * Plays a picked video, with the system's play controls, from the start when shown.
 */
class VideoPreviewFragment : Fragment() {

    private var videoView: VideoView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.photoalbum_fragment_video_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an item argument, videoView stays null, so onResume and onPause do nothing.
        val item: Item = arguments?.getParcelable(ARGS_ITEM) ?: return
        videoView = view.findViewById<VideoView>(R.id.video_preview)!!.apply {
            // The controller is anchored to the video view itself, so its bar is laid out over the
            // video.
            setMediaController(MediaController(context).also { it.setAnchorView(this) })
            setVideoURI(item.uri)
        }
    }

    override fun onResume() {
        super.onResume()
        videoView?.start()
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    companion object {
        private const val ARGS_ITEM = "args_item"

        @JvmStatic
        fun newInstance(item: Item): VideoPreviewFragment = VideoPreviewFragment().apply {
            arguments = Bundle().apply { putParcelable(ARGS_ITEM, item) }
        }
    }
}
