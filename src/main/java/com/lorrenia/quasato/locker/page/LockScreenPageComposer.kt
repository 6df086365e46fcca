/*
 * Builds the lock screen list as a ComponentAdapter from five components added in this order: play
 * control, messages, suggestions, songs, and songs with a header. Every component's click callback
 * is forwarded to the single lockerActionListener field. A host therefore sets that one field to
 * handle every action click and every "more" click from the page.
 */
package com.lorrenia.quasato.locker.page

import android.content.Context
import com.quavarex.lego.ComponentAdapter
import com.lorrenia.quasato.locker.component.MessageAdapter
import com.lorrenia.quasato.locker.component.PlayControlComponent
import com.lorrenia.quasato.locker.component.SongAdapter
import com.lorrenia.quasato.locker.component.SongWithHeadAdapter
import com.lorrenia.quasato.locker.component.SuggestAdapter

class LockScreenPageComposer (context: Context, private val pageName:String, private val sourceName:String) : ComponentAdapter(){

    interface LockerActionListener{
        fun onActionClick(actionUrl: String?)

        fun onMoreClick(moreActionUrl: String?)
    }

    /**
     * The listener is read at click time, not during construction, so it can be assigned after the
     * composer is built. While it is null, clicks are silently dropped.
     */
    var lockerActionListener: LockerActionListener? = null

    init {
        setDiffEnabled(false)
        val playControl = PlayControlComponent(context)
        playControl.setListener(object : PlayControlComponent.OnPlayItemClickListener{
            // Play control reports the selected song as a non-null string, which is passed on as
            // an action URL.
            override fun onSongSelected(it: String) {
                lockerActionListener?.onActionClick(it)
            }
        })
        addComponent(playControl)

        val message = MessageAdapter(context)
        message.clickListener = (object : MessageAdapter.MessageClickListener{
            override fun onActionClick(actionUrl: String?) {
                lockerActionListener?.onActionClick(actionUrl)
            }
        })
        addComponent(message)

        val suggest = SuggestAdapter(context)
        suggest.clickListener = (object : SuggestAdapter.SuggestClickListener{
            override fun onActionClick(actionUrl: String?) {
                lockerActionListener?.onActionClick(actionUrl)
            }
            // Suggestions and the headed song list are the only components that forward
            // onMoreClick; the others report actions only.
            override fun onMoreClick(moreActionUrl: String?) {
                lockerActionListener?.onMoreClick(moreActionUrl)
            }
        })
        addComponent(suggest)

        val song = SongAdapter(context)
        song.clickListener = (object : SongAdapter.SongClickListener{
            override fun onActionClick(actionUrl: String?) {
                lockerActionListener?.onActionClick(actionUrl)
            }
        })
        addComponent(song)

        // Only this component receives the page and source names given to the constructor.
        val songWithHead = SongWithHeadAdapter(context,pageName,sourceName)
        songWithHead.clickListener = (object : SongWithHeadAdapter.HeadSongClickListener{
            override fun onActionClick(actionUrl: String?) {
                lockerActionListener?.onActionClick(actionUrl)
            }

            override fun onMoreClick(moreActionUrl: String?) {
                lockerActionListener?.onMoreClick(moreActionUrl)
            }

        })
        addComponent(songWithHead)
    }
}
