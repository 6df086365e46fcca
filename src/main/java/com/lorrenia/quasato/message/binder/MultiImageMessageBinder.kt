/*
 * Binds a FollowingLikeRecordMultiple into a multi-image row where each recording can be opened.
 * newHolder inflates the layout and attaches one RecordClickListener per holder, so clicks keep
 * working across rebinds. bind only refreshes the recording ids and pictures.
 */
package com.lorrenia.quasato.message.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.base.BaseMessageAdapter
import com.lorrenia.quasato.message.content2.FollowingLikeRecordMultiple
import com.lorrenia.quasato.message.holder.MessageMultiImageHolder
import com.lorrenia.quasato.message.notice.DeepLinkBuilder

class MultiImageMessageBinder : BaseMessageAdapter<MessageMultiImageHolder, FollowingLikeRecordMultiple>() {
    /**
     * Holds its holder so that the context is read from it at click time and the recording id
     * comes from the holder's callback.
     */
    private class RecordClickListener(private val holder: MessageMultiImageHolder) : MessageMultiImageHolder.OnRecordClickListener {
        override fun onRecordClick(recId: String) {
            DeepLinkBuilder.openRecording(holder.context, recId)
        }
    }

    override fun newHolder(parent: ViewGroup): MessageMultiImageHolder = MessageMultiImageHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_message_type_multi_image, parent, false)
    ).apply {
        setRecordClickListener(RecordClickListener(this))
    }

    override fun bind(holder: MessageMultiImageHolder, data: FollowingLikeRecordMultiple) {
        super.bind(holder, data)
        // The ids come from destructuring each model's first component and the pictures from
        // objectPic, both in model order; a null model list passes null for both.
        holder.setRecordingInfo(data.recordingInfoModels?.map { (objectId) -> objectId }, data.recordingInfoModels?.map { it.objectPic })
    }
}
