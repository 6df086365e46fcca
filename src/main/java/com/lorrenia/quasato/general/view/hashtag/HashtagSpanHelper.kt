/*
 * Turns text containing inline markup tags into clickable styled spans. replaceTags first rewrites
 * <a> tags and then <ht> tags, and each pass runs replaceMatches over the current builder. For
 * each tag, parseAttributes reads its key="value" pairs, and for links and topics extractText
 * reads the inner text. The type attribute picks a builder function, which returns a short
 * SpannableStringBuilder carrying one click span, and that replaces the whole tag. Colors and
 * listeners come from the optional TagConfig, and the colors fall back to 0 when it is null.
 */
@file:JvmName("HashtagSpanHelper")

package com.lorrenia.quasato.general.view.hashtag

import android.support.v4.util.ArrayMap
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.hashtag.model.HashTagAction
import com.lorrenia.quasato.general.view.hashtag.model.LinkInfo
import com.lorrenia.quasato.general.view.hashtag.model.TopicAction
import com.lorrenia.quasato.general.view.hashtag.model.AtUserInfo

/**
 * Matches either a paired tag, lazily up to the first closing </a> even across lines, or a
 * self-closing <a .../>.
 */
private val LINK_TAG_PATTERN = Regex("<a[^>]*?((>[\\s\\S]*?</a>)|(/>))")
private val HASHTAG_TAG_PATTERN = Regex("<ht[^>]*?((>[\\s\\S]*?</ht>)|(/>))")
/**
 * Group 1 is the key and group 2 the quoted value; an empty value such as x="" does not match, so
 * that attribute is absent from the map.
 */
private val ATTRIBUTE_PATTERN = Regex("(\\S+)=\"([^\"]+)\"")
/**
 * Captures inner text that starts with a non-space character and runs to the next '<'; a
 * self-closing tag yields no match.
 */
private val TEXT_CONTENT_PATTERN = Regex(">(\\S.*?)<")

/**
 * Returns null for null input. Both pattern checks run on the original text, but the hashtag pass
 * works on the output of the anchor pass, so anchors are always replaced first.
 */
fun replaceTags(charSequence: CharSequence?, tagConfig: TagConfig?): SpannableStringBuilder? {
    if (charSequence == null) return null
    var result: SpannableStringBuilder? = SpannableStringBuilder(charSequence)
    if (LINK_TAG_PATTERN.containsMatchIn(charSequence)) {
        result = replaceAnchors(result, tagConfig)
    }
    if (HASHTAG_TAG_PATTERN.containsMatchIn(charSequence)) {
        result = replaceHashtags(result, tagConfig)
    }
    return result
}

fun replaceAnchors(builder: SpannableStringBuilder?, tagConfig: TagConfig?): SpannableStringBuilder? {
    return builder?.let {
        LINK_TAG_PATTERN.replaceMatches(builder) { matchResult ->
            val content = matchResult.value
            val attributes = parseAttributes(content)
            // Example: <a type="link" href="u">Read</a> becomes the link icon followed by Read; a
            // missing or unknown type replaces the tag with nothing.
            when (attributes["type"]) {
                "link" -> buildLinkSpan(attributes["href"], extractText(content), tagConfig)
                "topic" -> buildTopicSpan(extractText(content), attributes["id"], attributes["deeplink"], tagConfig)
                "at" -> buildAtUserSpan(attributes["stage_name"], attributes["id"], tagConfig)
                else -> ""
            }
        }
    }
}

fun replaceHashtags(spannableStringBuilder: SpannableStringBuilder?, tagConfig: TagConfig?): SpannableStringBuilder? {
    return spannableStringBuilder?.let {
        HASHTAG_TAG_PATTERN.replaceMatches(spannableStringBuilder) { matchResult ->
            val content = matchResult.value
            val attributes = parseAttributes(content)
            // The inner text of an <ht> tag is never used; the visible text is the tagname
            // attribute.
            when (attributes["type"]) {
                "hashtag" -> buildHashtagSpan(attributes["url"], attributes["tagname"], tagConfig)
                else -> ""
            }
        }
    }
}

/**
 * Replaces every match of this regex in [input] with the result of [transform],
 * keeping the spans of the text between the matches.
 */
fun Regex.replaceMatches(input: CharSequence, transform: (MatchResult) -> CharSequence): SpannableStringBuilder {
    var match = find(input)
    if (match == null) {
        // With no match it returns a copy carrying the same text and spans, not the input object
        // itself.
        return SpannableStringBuilder(input)
    }
    var lastStart = 0
    val length = input.length

    val builder = SpannableStringBuilder()
    do {
        val foundMatch = match!!
        // Copies the text between the previous match and this one, spans included, before the
        // replacement. Example: "x<ht/>y" matches 1..5, so "x" and the replacement are appended,
        // lastStart becomes 6 and the tail "y" is added below.
        builder.append(input, lastStart, foundMatch.range.first)
        builder.append(transform(foundMatch))
        lastStart = foundMatch.range.last + 1
        match = foundMatch.next()
    } while (lastStart < length && match != null)

    // This is skipped when the last match ended exactly at the end of the input.
    if (lastStart < length) {
        builder.append(input, lastStart, length)
    }
    return builder
}

// Collects the key="value" attributes of a tag.
private fun parseAttributes(originContent: CharSequence): ArrayMap<String, String> {
    val matcherSequence = ATTRIBUTE_PATTERN.findAll(originContent)
    val result = ArrayMap<String, String>()
    matcherSequence.forEach { group ->
        val keyValueList = group.destructured.toList()
        // Every attribute match has exactly two groups, so pairSize is 1 and each match stores one
        // key/value pair; a repeated key overwrites the earlier value. Example: type="at" id="7"
        // gives {type=at, id=7}.
        val pairSize = keyValueList.size / 2
        for (i in 0 until pairSize) {
            result.put(keyValueList[i], keyValueList[i + 1])
        }
    }
    return result
}

private fun extractText(originContent: CharSequence): String? {
    val match = TEXT_CONTENT_PATTERN.find(originContent)
    if (match != null) {
        val contentGroup = match.destructured.toList()
        // Only group 1 is returned, e.g. "Read" from >Read<.
        return contentGroup[0]
    }
    return null
}

private fun buildAtUserSpan(stageName: String?, userId: String?, tagConfig: TagConfig?): SpannableStringBuilder {
    val userInfo = AtUserInfo(stageName, userId)
    // The whole "@name" text is clickable, and the click goes to tagConfig.atListener, which may
    // be null.
    val span = SpannableStringBuilder("@$stageName")
    span.setSpan(AtTagSpan(userInfo, tagConfig?.atListener, tagConfig?.normalColor ?: 0, tagConfig?.pressedColor ?: 0), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}

private fun buildLinkSpan(linkUrl: String?, linkContent: String?, tagConfig: TagConfig?): SpannableStringBuilder {
    val linkInfo = LinkInfo(linkUrl)
    val builder = SpannableStringBuilder()
    builder.append(createLinkIcon()).append(linkContent)
    val linkTagSpan = LinkTagSpan(linkInfo, object : LinkTagSpan.OnLinkClickListener {
        override fun onLinkClick(v: View, tag: LinkInfo) {
            // Opens the URL through the app router using the application instance, not the clicked
            // view's context.
            UrlRouter.openUrl(App.INSTANCE, tag.linkUrl)
        }
    }, tagConfig?.normalColor ?: 0, tagConfig?.pressedColor ?: 0)
    // The span covers the icon as well as the text, so tapping the icon also opens the link.
    builder.setSpan(linkTagSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}

private fun buildTopicSpan(topicName: String?, topicId: String?, deeplink: String?, tagConfig: TagConfig?): SpannableStringBuilder {
    val topicAction = TopicAction(deeplink, topicId)
    val topicSpan = SpannableStringBuilder(topicName)
    val topicTagSpan = TopicTagSpan(topicAction, object : TopicTagSpan.OnTagClickListener {
        override fun onTagClick(v: View, tag: TopicAction) {
            // A null or empty action URL makes the click do nothing.
            if (!tag.actionUrl.isNullOrEmpty()) {
                UrlRouter.openUrl(App.INSTANCE, tag.actionUrl)
            }
        }
    }, tagConfig?.normalColor ?: 0, tagConfig?.pressedColor ?: 0)
    topicSpan.setSpan(topicTagSpan, 0, topicSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return topicSpan
}

private fun buildHashtagSpan(url: String?, tagName: String?, tagConfig: TagConfig?): SpannableStringBuilder {
    val hashTagAction = HashTagAction(tagName, url)
    val builder = SpannableStringBuilder(tagName)

    // Hashtag clicks are handed to tagConfig.hashTagListener rather than to a router call made
    // here.
    val hashtagSpan = HashTagSpan(hashTagAction, tagConfig?.hashTagListener, tagConfig?.normalColor
            ?: 0, tagConfig?.pressedColor ?: 0)
    builder.setSpan(hashtagSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

    return builder
}

// The "L" placeholder character is covered by the link icon.
private fun createLinkIcon(): SpannableString {
    val iconSpan = SpannableString("L ")
    val drawable = ResourceUtils.getDrawable(R.drawable.icon_feed_link)
    // The icon is a 12dp square drawn on the text baseline, and the trailing space keeps it apart
    // from the link text.
    val iconSize = DensityUtils.dpToPx(12f)
    drawable.setBounds(0, 0, iconSize, iconSize)
    val span = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
    iconSpan.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return iconSpan
}
