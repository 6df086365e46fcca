/*
 * Builds a styled message line from a formatted string resource by replacing placeholder words
 * with styled, optionally clickable spans. A MessageContentBuilder gathers one SpanContainer per
 * placeholder through appendBuilder and a resource id through strRes. build then formats the
 * resource with the placeholder strings and hands each placeholder to
 * StringUtils.replaceWordToSpan along with its container's value, style and link. SpanContainer
 * holds one slot's text, style and deep-link parameters, and its companion offers preset
 * containers for user names, recordings, comments, counts, timestamps and plain text.
 */
package com.lorrenia.quasato.message.content

import android.content.Context
import android.graphics.Typeface
import android.support.v4.util.ArrayMap
import android.text.SpannableStringBuilder
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.hashtag.HashtagSpan
import com.lorrenia.quasato.message.notice.DeepLinkBuilder
import com.lorrenia.quasato.message.notice.NotificationLogger
import com.lorrenia.quasato.util.FormatUtils

class MessageContentBuilder {
    /**
     * Stays zero until strRes is called, and build uses it unchecked, so strRes must come before
     * build.
     */
    private var mStrResId: Int = 0
    /**
     * Kept in append order, because container i is paired with build argument i and order decides
     * which placeholder gets which styling.
     */
    private val mBuilderList = ArrayList<SpanContainer>()

    fun strRes(strRes: Int): MessageContentBuilder {
        mStrResId = strRes
        return this
    }

    fun appendBuilder(container: SpanContainer): MessageContentBuilder {
        mBuilderList.add(container)
        return this
    }

    /**
     * The args are the placeholder words themselves, not display text; a mismatch in count throws,
     * e.g. three containers with two args fails before any formatting.
     */
    fun build(ctx: Context, vararg args: String): SpannableStringBuilder {
        val argSize = args.size
        val builderSize = mBuilderList.size

        if (argSize != builderSize) {
            throw IllegalArgumentException("args size : $argSize not equal builder size : $builderSize")
        }

        // The placeholder words are inserted by the format, so each one can be found and replaced
        // in the loop below.
        val sourceStr: String = ResourceUtils.getStringFormatted(mStrResId, *args)

        // Declared var because each replacement result is fed into the next iteration.
        var spannableBuilder = SpannableStringBuilder(sourceStr)

        for (i in args.indices) {
            val placeHolderText = args[i]
            val builder = mBuilderList[i]
            val type = builder.mType

            // Only typed containers with parameters get a clickable link
            val actionLink: String = if (type == SpanContainer.NONE_VALUE || builder.mParams.isEmpty()) {
                ""
            } else {
                // For example, a profile-type container with a userId parameter gets a link built
                // by DeepLinkBuilder from that type and map.
                DeepLinkBuilder.buildLink(builder.mType, builder.mParams)
            }

            // Passes the container's value, typeface, size and color for the placeholder, plus a
            // HashtagSpan carrying the click callback only when a link was built.
            spannableBuilder = StringUtils.replaceWordToSpan(
                spannableBuilder,
                placeHolderText,
                builder.mValue,
                builder.mTextTypeFace,
                builder.mTextSize,
                if (actionLink.isEmpty()) {
                    // Without a link the text is styled but not clickable, so a click callback set
                    // on such a container is never used.
                    null
                } else {
                    HashtagSpan(actionLink, builder.mClickCallback)
                },
                builder.mTextColorId)
        }

        return spannableBuilder
    }


    /**
     * Settings for one placeholder slot; every setter returns this so presets can chain, and
     * NONE_VALUE (-1) marks type, color and size as unset.
     */
    class SpanContainer {
        internal var mType: Int? = NONE_VALUE
        internal var mValue: String? = ""
        internal var mTextColorId: Int = NONE_VALUE
        internal var mTextSize: Int = NONE_VALUE
        /**
         * Zero is Typeface.NORMAL, so text stays regular unless a preset sets bold.
         */
        internal var mTextTypeFace: Int = 0
        var mClickCallback: HashtagSpan.OnTagClickListener? = null
        /**
         * Feeds DeepLinkBuilder.buildLink; an empty map disables the link even when a type is set.
         */
        internal var mParams: ArrayMap<String?, String?> = ArrayMap()

        fun type(type: Int?): SpanContainer {
            mType = type
            return this
        }

        fun value(value: String?): SpanContainer {
            mValue = value
            return this
        }

        fun textColor(colorResId: Int): SpanContainer {
            mTextColorId = colorResId
            return this
        }

        fun textSize(textSize: Int): SpanContainer {
            mTextSize = textSize
            return this
        }

        fun typeFace(typeFace: Int): SpanContainer {
            mTextTypeFace = typeFace
            return this
        }

        fun clickCallback(callback: HashtagSpan.OnTagClickListener?): SpanContainer {
            mClickCallback = callback
            return this
        }

        fun appendParam(paramKey: String?, paramValue: String?): SpanContainer {
            // Putting an existing key again replaces the earlier value.
            mParams[paramKey] = paramValue
            return this
        }

        companion object {
            val NONE_VALUE = -1

            /**
             * The type argument is the message type passed to the click listener for logging,
             * while the span type is always the profile deep-link type.
             */
            fun userNameContainer(userName: String?, userId: String?, type: Int): SpanContainer {
                return SpanContainer()
                        .type(DeepLinkBuilder.getProfileType())
                        .value(userName)
                        .typeFace(Typeface.BOLD)
                        .clickCallback(UserNameClickListener(type))
                        .appendParam("userId", userId)
            }

            /**
             * Same shape as userNameContainer, but linking by recordingId to the recording
             * deep-link type and logging song-name clicks.
             */
            fun songNameContainer(recordingName: String?, recordingId: String?, type: Int): SpanContainer {
                return SpanContainer()
                        .type(DeepLinkBuilder.getRecordingType())
                        .value(recordingName)
                        .typeFace(Typeface.BOLD)
                        .clickCallback(SongNameClickListener(type))
                        .appendParam("recordingId", recordingId)
            }

            /**
             * No type or parameters are set, so the comment is bold but never clickable.
             */
            fun commentContainer(comment: String?): SpanContainer {
                return SpanContainer()
                        .value(comment)
                        .typeFace(Typeface.BOLD)
            }

            /**
             * A bold, unlinked count, shown as the decimal text of num.
             */
            fun numContainer(num: Int?): SpanContainer {
                return SpanContainer()
                        .value(num.toString())
                        .typeFace(Typeface.BOLD)
            }

            /**
             * A null timestamp falls back to the current time, so it renders as relative to now;
             * size 12 with a dedicated time color.
             */
            fun timestampContainer(timestamp: Long?): SpanContainer {
                return SpanContainer()
                        .value(FormatUtils.formatRelativeTime(true, timestamp ?: System.currentTimeMillis()))
                        .textSize(12)
                        .textColor(R.color.message_item_time_color)
            }

            /**
             * Only the value is set, so the text keeps the default style and has no link.
             */
            fun normalContainer(text: String?): SpanContainer {
                return SpanContainer()
                        .value(text)
            }

            /**
             * Opens the tapped link, then logs the click with the message type captured at
             * construction.
             */
            class UserNameClickListener(private val msgType: Int) : HashtagSpan.OnTagClickListener {
                override fun onClick(v: View, url: String?) {
                    UrlRouter.openUrl(v.context, url)
                    NotificationLogger.logUserNameClick(msgType)
                }
            }

            /**
             * Mirrors UserNameClickListener, but logs the click as a song-name click.
             */
            class SongNameClickListener(private val msgType: Int) : HashtagSpan.OnTagClickListener {
                override fun onClick(v: View, url: String?) {
                    UrlRouter.openUrl(v.context, url)
                    NotificationLogger.logSongNameClick(msgType)
                }
            }
        }
    }
}
