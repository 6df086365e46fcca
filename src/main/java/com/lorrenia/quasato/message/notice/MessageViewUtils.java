/*
 * Static UI helpers for message items: loading avatar and cover images through ImageLoader with
 * placeholder drawables, rounding large counts into display buckets, styling and making clickable
 * one replaced segment of text, and opening the player for a recording. The methods share no state
 * and can be called in any order.
 */
package com.lorrenia.quasato.message.notice;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.player.PlayExtras;
import com.lorrenia.quasato.player.PlayerFacade;

/**
 * Message view utilities for UI operations.
 */
public class MessageViewUtils {

    /**
     * Load avatar into ImageView
     */
    public static void loadAvatar(ImageView iv, String avatarUrl) {
        // The same drawable serves as placeholder and error image, and dontAnimate skips the
        // fade-in when the avatar appears.
        ImageLoader.with(iv.getContext())
                .load(avatarUrl)
                .dontAnimate()
                .error(R.drawable.singer_place_holder)
                .placeholder(R.drawable.singer_place_holder)
                .into(iv);
    }

    /**
     * Load cover image into ImageView
     */
    public static void loadCover(ImageView iv, String coverUrl) {
        Context context = iv.getContext();
        // Covers get a song placeholder and corners rounded by 1.5dp, converted to pixels for the
        // current screen density.
        ImageLoader.with(context)
                .load(coverUrl)
                .error(R.drawable.song_place_holder)
                .placeholder(R.drawable.song_place_holder)
                .transform(new RoundedCorners(DensityUtils.dpToPx(1.5F)))
                .into(iv);
    }

    /**
     * Convert count to display count
     */
    public static int toDisplayCount(int count) {
        // Counts up to 15 are shown exactly and larger ones are bucketed: 12 stays 12, 20 becomes
        // 25, 40 becomes 50, 80 becomes 100.
        if (count <= 15) {
            return count;
        } else if (count <= 25) {
            return 25;
        } else if (count <= 50) {
            return 50;
        } else {
            return 100;
        }
    }

    /**
     * Build highlighted text for message display
     */
    public static SpannableStringBuilder buildHighlightedText(
            String text, String originCharSequence, CharSequence newCharSequence,
            int newTextStyle, int newTextSize,
            ClickableSpan clickableSpan, int textColor) {

        if (!TextUtils.isEmpty(text) &&
            !TextUtils.isEmpty(originCharSequence) &&
            !TextUtils.isEmpty(newCharSequence)) {

            // The index is taken in the original text, which matches newText because nothing
            // before the first match changes; for "Hi {n}!" with "{n}" replaced by "Ann", start is
            // 3, end is 6 and newText is "Hi Ann!".
            int start = text.indexOf(originCharSequence);
            int end = start + newCharSequence.length();
            // replace swaps every occurrence, but only the first one receives the style, click,
            // size and color spans.
            String newText = text.replace(originCharSequence, newCharSequence);
            
            // Apply text style
            SpannableStringBuilder spannableStringBuilder =
                    StringUtils.applyStyle(newText, start, end, newTextStyle);
            
            // Apply clickable span
            spannableStringBuilder = StringUtils.applyClickableSpan(
                    spannableStringBuilder, start, end, clickableSpan);

            // Apply text size
            spannableStringBuilder =
                    StringUtils.applyTextSize(spannableStringBuilder, start, end, newTextSize);

            // Apply text color
            spannableStringBuilder =
                    StringUtils.applyTextColor(spannableStringBuilder, start, end, textColor);
            
            return spannableStringBuilder;
        } else {
            // Returns null when any of the three texts is empty, so callers must handle a null
            // result.
            return null;
        }
    }

    /**
     * Play recording from message
     */
    public static void playRecordingFromMessage(Context context, String recordingId, String logRecordPageName, String logRecordSource) {
        if (!TextUtils.isEmpty(recordingId)) {
            // An empty recording id does nothing; otherwise the page name and source are wrapped
            // into play extras for logging.
            PlayExtras extras = PlayExtras.createFromLog(
                new LogRecordBean(logRecordPageName, logRecordSource, -1)
            );
            PlayerFacade.launchPlayerActivity(context, recordingId, extras, "source_message");
        }
    }
}
