package com.lorrenia.quasato.general.comment;

import android.util.SparseIntArray;

/**
 * Finds the emoji in a text, so that trimming never cuts one in half. An emoji here is a code
 * point outside the basic plane or a symbol, with what joins onto it: variation selectors, skin
 * tones, keycaps, a second regional indicator (flags) and zero-width-joined parts.
 */
final class EmojiHelper {
    private static final int ZWJ = 0x200D;

    private EmojiHelper() {
    }

    /**
     * Returns, for each emoji of text[start, start + length), its end index mapped to its start
     * index. Single plain characters are not listed.
     */
    static SparseIntArray findEmojiRanges(CharSequence text, int start, int length) {
        SparseIntArray ranges = new SparseIntArray();
        if (text == null) {
            return ranges;
        }
        int end = Math.min(text.length(), start + Math.max(length, 0));
        int i = Math.max(start, 0);
        while (i < end) {
            int cp = Character.codePointAt(text, i);
            int next = i + Character.charCount(cp);
            if (!isEmojiBase(cp)) {
                i = next;
                continue;
            }
            boolean regional = isRegionalIndicator(cp);
            while (next < end) {
                int c = Character.codePointAt(text, next);
                if (isModifier(c)) {
                    next += Character.charCount(c);
                } else if (regional && isRegionalIndicator(c)) {
                    next += Character.charCount(c);
                    regional = false;
                } else if (c == ZWJ && next + 1 < end) {
                    int joined = Character.codePointAt(text, next + 1);
                    next += 1 + Character.charCount(joined);
                } else {
                    break;
                }
            }
            next = Math.min(next, end);
            if (next - i > 1) {
                ranges.put(next, i);
            }
            i = next;
        }
        return ranges;
    }

    private static boolean isEmojiBase(int cp) {
        if (Character.isSupplementaryCodePoint(cp)) {
            return true;
        }
        int type = Character.getType(cp);
        return type == Character.OTHER_SYMBOL || (cp >= 0x2190 && cp <= 0x2BFF) || cp == 0x00A9 || cp == 0x00AE
                || (cp >= '0' && cp <= '9') || cp == '#' || cp == '*';
    }

    private static boolean isModifier(int cp) {
        return cp == 0xFE0F || cp == 0xFE0E || cp == 0x20E3 || (cp >= 0x1F3FB && cp <= 0x1F3FF)
                || (cp >= 0xE0020 && cp <= 0xE007F);
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }
}
