/*
 * Binds user rows in search results. The abstract base casts each model to SearchUser and inflates
 * the subclass's layout into a SearchUserViewHolder. It then highlights the keyword in the name,
 * loads the avatar and verified badge, sets a row click that logs and opens the profile, and logs
 * an exposure event on every bind. SearchArtistBinder adds a highlighted sid line and a follow
 * button whose state comes from the item's isFollow and the current user id. Tapping the button
 * sends a follow request whose FollowUserSubscriber updates both the item and the tapped holder.
 * SearchArtistVBinder differs from the base only in layout.
 */
package com.lorrenia.quasato.search.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.session.AnalyticsSession
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiSubscriber
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.isTrue
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResult
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * 搜索用户
 */
abstract class SearchUserItemBinder(keyWorld: String?) : ItemBinder<Any, RecyclerView.ViewHolder>() {
    /**
     * Private to the base, so each subclass keeps its own copy of the same constructor value for
     * its own highlighting and logging.
     */
    private val keyWord: String? = keyWorld

    override fun bind(holder: RecyclerView.ViewHolder, model: Any) {
        // Both casts are unchecked. A holder not made by createUserViewHolder, or a model that is
        // not a SearchUser, throws ClassCastException.
        bindUser(holder as SearchUserViewHolder, model as SearchUser)
    }

    override fun createViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
        return createUserViewHolder(inflater, group)
    }

    protected fun createUserViewHolder(inflater: LayoutInflater, parent: ViewGroup): SearchUserViewHolder {
        // The inflater argument is not used; inflation uses the parent's context. attachToRoot is
        // false because RecyclerView attaches the row itself.
        val rootView = LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false)
        return SearchUserViewHolder(rootView)
    }

    abstract fun getLayoutId(): Int

    protected open fun bindUser(holder: SearchUserViewHolder, item: SearchUser) {
        holder.setIsRecyclable(false)
        holder.setUser(item)
        val userName = StringUtils.highlight(ResourceUtils.wrapBidi(item.name), keyWord, R.color.common_action_text_color, false)
        holder.getNameView()?.setName(userName)
        holder.getAvatarView()?.loadUrl(item.profileImage)
        // item and keyWord are captured at bind time. holder.adapterPosition is read when the
        // click happens, so "index" reflects the row's position at that moment. search_key is
        // keyWord + "_" + session id, and a null keyword is concatenated as the text "null".
        holder.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                EventLogger.getInstance().trackClick(
                    "search_result",
                    "search_item_user",
                    null,
                    MapUtils.buildMap(
                        "user_id", item?.id,
                        "keyword", keyWord,
                        "search_key",
                        keyWord + "_" + AnalyticsSession.sessionId,
                        "recommend", 0,
                        "tab", "all",
                        "index", holder.adapterPosition
                    )
                )
                ActivityJumpUtil.openProfileWithLog(it.context, item?.id, LogRecordBean("search_result", "", 0))
            }
        })

        // Both branches are needed so a holder bound again does not keep the previous user's
        // badge.
        if (item.verifiedInfoModel != null) {
            holder.getAvatarView()?.setVerifiedType(item.verifiedInfoModel?.verifiedType)
        } else {
            holder.getAvatarView()?.hideVerified()
        }

        //曝光
        EventLogger.getInstance().trackShow(
            "search_result",
            "people_show",
            null,
            MapUtils.buildMap(
                "user_id", item?.id,
                "keyword", keyWord,
                "search_key",
                keyWord + "_" + AnalyticsSession.sessionId,
                "recommend", 0,
                "tab", "all",
                "index", holder.adapterPosition
            )
        )
    }

    /**
     * 搜索音乐人
     */
    class SearchArtistBinder(keyWorld: String?) : SearchUserItemBinder(keyWorld) {
        private val keyWord: String? = keyWorld
        override fun getLayoutId(): Int {
            return R.layout.item_search_aritst
        }

        override fun bindUser(holder: SearchUserViewHolder, item: SearchUser) {
            super.bindUser(holder, item)
            // This runs only when the layout has a user-id view. It formats item.sid into
            // R.string.user_sid and highlights the keyword in the result.
            holder.getUserIdView()?.context?.let {
                val sid = String.format(it.resources.getString(R.string.user_sid), item.sid)
                holder.getUserIdView()?.text = StringUtils.highlight(sid, keyWord, R.color.common_action_text_color, false)
            }
            // The button is made visible before updateFollowButton, which may hide it again for
            // the signed-in user's own row. Reversing the order would show a follow button on the
            // user's own row.
            holder.getFollowButton()?.visibility = View.VISIBLE
            updateFollowButton(item, holder)
            holder.getFollowButton()?.setListener(object : QuasaToButton.OnTapListener {
                override fun onTap(view: View) {
                    // Unlike the row click, this event carries no "index".
                    EventLogger.getInstance().trackClick(
                        "search_result",
                        "search_item_user_follow",
                        null,
                        MapUtils.buildMap(
                            "user_id", item?.id,
                            "keyword", keyWord,
                            "search_key",
                            keyWord + "_" + AnalyticsSession.sessionId,
                            "recommend", 0,
                            "tab", "all"
                        )
                    )
                    requestFollow(item, holder)
                }
            })
        }

        /**
         * The own-user check does not return early, so the hidden button still gets its text and
         * clickability set below. A followed user shows FOLLOWING and cannot be tapped; otherwise
         * it shows FOLLOW and can be tapped.
         */
        private fun updateFollowButton(user: SearchUser, viewHolder: SearchUserViewHolder) {
            val currentUserId = UserManager.getCurrentUserId()

            if (user.id == currentUserId) {
                viewHolder?.getFollowButton()?.visibility = View.GONE
            }
            if (user.isFollow.isTrue()) {
                viewHolder.getFollowButton()?.text = ResourceUtils.getString(R.string.FOLLOWING)
                viewHolder?.getFollowButton()?.isClickAble = false
            } else {
                viewHolder.getFollowButton()?.text = ResourceUtils.getString(R.string.FOLLOW)
                viewHolder.getFollowButton()?.isClickAble = true
            }
        }

        private fun requestFollow(user: SearchUser, holder: SearchUserViewHolder) {
            val followSubscriber = FollowUserSubscriber(user, holder)
            // A null user id returns before any request is made.
            UserManager.followUser("find_friend", user.id ?: return).subscribe(followSubscriber)
        }

        /**
         * On success it marks the user as followed, so a later bind of the row (the section's
         * list is rebuilt whenever its row is bound again) keeps FOLLOWING, and updates the tapped
         * holder's button. Failures only show a toast and leave the button with FOLLOW text and
         * still clickable.
         */
        class FollowUserSubscriber(private val user: SearchUser, private val holder: SearchUserViewHolder) : ApiSubscriber<FollowResult>() {
            override fun onSuccess(model: FollowResult) {
                user.isFollow = true
                holder?.getFollowButton()?.text = ResourceUtils.getString(R.string.FOLLOWING)
                holder?.getFollowButton()?.isClickAble = false
                ToastUtils.showShort(ResourceUtils.getString(R.string.follow_success))

            }

            override fun onFinish() {
            }

            /**
             * The API code and message are ignored, and one generic failure toast is shown.
             */
            override fun onApiError(code: Int, message: String) {
                ToastUtils.showShort(ResourceUtils.getString(R.string.follow_fail))
            }

            /**
             * Network failures get their own toast, separate from API errors.
             */
            override fun onNetworkError() {
                ToastUtils.showShort(ResourceUtils.getString(R.string.network_error))
            }
        }
    }

    /**
     * 搜索音乐人，使用 item_search_aritst_v 布局
     */
    class SearchArtistVBinder(keyWorld: String?) : SearchUserItemBinder(keyWorld) {
        private val keyWord: String? = keyWorld

        /**
         * Only the layout changes. Binding, logging and clicks come from the base bindUser, with
         * no sid line or follow button setup.
         */
        override fun getLayoutId(): Int {
            return R.layout.item_search_aritst_v
        }
    }
}
