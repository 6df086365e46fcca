/*
 * Lists saved tweet drafts, each showing its date, hashtag-formatted text and an optional cover,
 * and lets the user open, long-press or send one. createViewHolder attaches the handlers once per
 * holder, and they read holder.tweet at click time; bind sets that field and then fills the views
 * from the draft's content. One date formatter belongs to the adapter and is reused by every bind.
 */
package com.lorrenia.quasato.profile.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.lorrenia.glidesdk.ImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.tweet.draft.TweetDraft
import java.text.SimpleDateFormat
import java.util.Locale

class TweetDraftAdapter(mItemClickListener: ProfileDetailAdapter.OnItemClickListener, mItemLongClickListener: ProfileDetailAdapter.OnItemLongClickListener?)
    : ProfileDetailAdapter<TweetDraft, TweetDraftAdapter.TweetViewHolder>(mItemClickListener, mItemLongClickListener) {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TweetViewHolder {
        val view = inflater.inflate(R.layout.item_profile_tweet_draft, parent, false)
        val holder = TweetViewHolder(view)
        holder.itemView.setOnClickListener { v -> itemClickListener.onItemClick(v, holder.tweet) }
        // This returns true even when no long-click listener was given, so a long press is always
        // consumed.
        holder.itemView.setOnLongClickListener { v ->
            itemLongClickListener?.onItemLongClick(v, holder.tweet)
            true
        }

        // The send button reports to the same listener as the row, so the listener has to tell
        // them apart by the view it receives.
        holder.send.setOnClickListener { v -> itemClickListener.onItemClick(v, holder.tweet) }
        return holder
    }

    /**
     * The pattern gives month/day/year with 24-hour time, and the month and day are zero-padded to
     * two digits.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault())

    override fun bind(holder: TweetViewHolder, item: TweetDraft) {
        holder.tweet = item
        val content: TweetDraft.Content? = item.content
        // When content is null, only holder.tweet changes; the views keep whatever the holder
        // showed before.
        content?.let {
            holder.date.text = dateFormat.format(item.timestamp)
            val formatTop = HashTagHelper.wrapTopicTags(content.text)
            HashTagHelper.setTagText(formatTop, holder.content)
            holder.send.setText(R.string.send)
            // The cover is shown only for a non-null URL; otherwise it is set to GONE, so the row
            // drops that space instead of keeping an empty image.
            it.getCoverUrl()?.let { coverUrl ->
                holder.imgCover.visibility = View.VISIBLE

                // Glide's frame(0) option asks for the frame at time zero, so a video cover URL
                // shows its first frame.
                ImageLoader.with(holder.itemView.context)
                        .load(coverUrl)
                        .centerCrop()
                        .apply(RequestOptions().frame(0))
                        .placeholder(R.drawable.song_place_holder)
                        .error(R.drawable.song_place_holder)
                        .into(holder.imgCover)
            } ?: let { holder.imgCover.visibility = View.GONE }
        }
    }

    /**
     * Views are looked up lazily on first use and cached for the life of the holder.
     */
    class TweetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tweet: TweetDraft? = null

        val imgCover: ImageView by lazy { view.findViewById<ImageView>(R.id.img_cover) as ImageView }
        val content: TextView by lazy { view.findViewById<TextView>(R.id.tv_content) as TextView }
        val date: TextView by lazy { view.findViewById<TextView>(R.id.tv_date) as TextView }
        val send: TextView by lazy { view.findViewById<TextView>(R.id.tv_retry) as TextView }
    }
}
