/*
 * Holds one song's lyric timing as decoded from JSON and derives the views other components need
 * from it. load reads a file, decrypts it and hands the text to parse, whose Gson instance rounds
 * every int field through intAdapter. Playback code searches the line list for seek targets and
 * line indices, and converts it into per-sentence timing objects and per-player collab sentences.
 * Before drawing, wrapLines or wrapAndFlattenLines must run so each LyricLine builds its
 * LyricSubLine list under a character limit. Sub-lines then track sung progress and draw
 * themselves with a clip split at the sung position, while the right-to-left flag is copied into
 * each line and into one static flag shared by all sub-lines.
 */
package com.lorrenia.quasato.general.recorder.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.LyricSentence.SmLyricWord;
import com.lorrenia.quasato.general.dialog.crypto.Decryptor;
import com.lorrenia.quasato.video.model.CollabSentenceBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 存放当前歌词相关的信息
 */
public class LyricInfo {

    /**
     * Top-level JSON keys; every int field reached while parsing goes through intAdapter, so
     * fractional or quoted numbers are rounded rather than rejected.
     */
    @SerializedName("songId")
    public String songId;
    @SerializedName("name")
    public String name;
    @SerializedName("artist")
    public String artist;
    @SerializedName("start")
    public int start;           // 歌词开始时间
    /**
     * Lines in file order; findSeekTime, findLineIndex and the collab conversions assume ascending
     * start times.
     */
    @SerializedName("lyric")
    public List<LyricLine> lyric;
    public String text;
    /**
     * Direction flag for wrapping; layoutLines pushes it into each line and into the static flag
     * of LyricSubLine.
     */
    public boolean lyricRtl = false;

    /**
     * Built lazily by getSmSentences and then kept; it is not rebuilt when lyric later changes,
     * for example after wrapAndFlattenLines.
     */
    public ArrayList<LyricSentence> smSentences;

    // 将数值（包括小数）四舍五入为整数，空值或无法解析时为 0
    private static TypeAdapter<Number> intAdapter = new TypeAdapter<Number>() {

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        // nextString accepts both numeric and string tokens, so 12.6 and "12.6" both parse to
        // 12.6f and round to 13, while a non-numeric string such as "abc" gives 0 instead of
        // failing the whole parse.
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0;
            }

            try {
                float res = Float.parseFloat(in.nextString());
                return Math.round(res);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    };

    /**
     * Registered for both primitive int and boxed Integer so every int and Integer field of the
     * model classes is read through intAdapter.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(int.class, intAdapter)
            .registerTypeAdapter(Integer.class, intAdapter)
            .create();

    /**
     * 从文件读取歌词数据，进行解码
     * 
     * @param filepath 文件路径
     * @return 解码后的 LyricInfo 数据
     */
    public static LyricInfo load(String filepath) {
        LyricInfo info = null;
        String fileString = FileUtils2.readFileToString(filepath);
        // An empty or null file string skips decryption and returns null; a non-empty one that
        // fails to parse also yields null through parse.
        if (!TextUtils.isEmpty(fileString)) {
            String text = Decryptor.decryptPrimary(fileString);
            info = parse(text);
        }
        return info;
    }

    public static LyricInfo parse(String text) {
        LyricInfo info = null;
        try {
            // A malformed document is swallowed and reported as null, so callers must null-check;
            // unlike MidiData.parse this never lets JsonSyntaxException escape.
            info = gson.fromJson(text, LyricInfo.class);
        } catch (JsonSyntaxException ex) {
        }

        return info;
    }


    /**
     * 是否有足够的前奏进行热身提示
     * 
     * @param seekTime 检测时间
     * @return 返回 true 表示足够的前奏进行提示，反之则无
     */
    public boolean isLeadInAvailable(long seekTime) {
        // Both conditions use the same time unit as start: start 12000 with seekTime 6000 leaves
        // 6000 ahead and gives true, while seekTime 8000 leaves 4000 and gives false; any start
        // below 10000 always gives false.
        return start >= 10 * 1000 && start - seekTime >= 5 * 1000;
    }

    public long findSeekTime(long playTime) {
        // 默认歌曲开始播放时间为最后一句歌词出声的时间
        long newTime = lyric.get(lyric.size() - 1).start;
        int seekIndex = -1;

        // 查找需要快进的歌词位置的索引
        for (LyricLine lineBean : lyric) {
            seekIndex++;

            long lineStart = lineBean.start;
            long lineEnd = lineBean.start + lineBean.length;
            // 当前时间小于歌词快进开始时间
            if (playTime < lineStart) {
                newTime = lineStart;
                break;
            }

            if (playTime >= lineStart && playTime < lineEnd) {
                newTime = lineStart;
                break;
            }

            // 当前时间超过最后一句歌词开始时间
            if (seekIndex >= lyric.size() - 1) {
                newTime = lyric.get(seekIndex).start;
                break;
            }

            // playTime lies after this line ends but before the next one begins, so the seek jumps
            // forward to the next line.
            long nextLineStart = lyric.get(seekIndex + 1).start;
            if (playTime < nextLineStart) {
                newTime = nextLineStart;
                break;
            }
        }

        return newTime;
    }

    public int findLineIndex(long playTime) {
        int lineIndex;
        // Returns the first line whose start is at or after playTime, or lyric.size() when there
        // is none: starts 1000 and 5000 give 0 for playTime 1000, 1 for 3000 and 2 for 6000.
        for (lineIndex = 0; lineIndex < lyric.size(); lineIndex++) {
            if (lyric.get(lineIndex).start >= playTime) {
                break;
            }
        }

        return lineIndex;
    }

    public ArrayList<LyricSentence> getSmSentences() {
        // Each line becomes one sentence and each of its words one timed word, with end = start +
        // length and no text copied; every line must have a non-null words list.
        if (smSentences == null) {
            smSentences = new ArrayList<>();
            for (LyricLine lineBean : lyric) {
                LyricSentence smLyricSent = new LyricSentence();
                smLyricSent.setStartTime(lineBean.start);
                smLyricSent.setEndTime(lineBean.start + lineBean.length);

                List<SmLyricWord> smLyricWords = new ArrayList<>();
                for (LyricWord wordBean : lineBean.words) {
                    SmLyricWord sw = new SmLyricWord();
                    sw.setStartTime(wordBean.start);
                    sw.setEndTime(wordBean.start + wordBean.length);
                    smLyricWords.add(sw);
                }

                smLyricSent.setWords(smLyricWords);
                smSentences.add(smLyricSent);
            }
        }
        return smSentences;
    }

    /**
     * The lines of a collab with who sings each (its player), for the video recording engine.
     */
    public com.lorrenia.quasato.video.model.CollabSentenceBean[] getChorusSentences() {
        // A null lyric yields an empty array rather than null, and unlike toCollabSentences the
        // first line keeps its own start.
        int count = lyric != null ? lyric.size() : 0;
        com.lorrenia.quasato.video.model.CollabSentenceBean[] sentences = new com.lorrenia.quasato.video.model.CollabSentenceBean[count];
        for (int i = 0; i < count; i++) {
            LyricLine line = lyric.get(i);
            sentences[i] = new com.lorrenia.quasato.video.model.CollabSentenceBean(line.getPlayer(), line.start, line.start + line.length);
        }
        return sentences;
    }

    public int getPlayerOfLine(int lineNumber) {
        // Out-of-range line numbers and a null lyric both map to player 0.
        if (lyric != null && lineNumber >= 0 && lineNumber < lyric.size()) {
            return lyric.get(lineNumber).getPlayer();
        }
        return 0;
    }

    /**
     * 表示当前歌词的一句
     */
    public static class LyricLine {
        /**
         * One lyric line as parsed, plus layout state: subLines holds the line cut into pieces no
         * wider than the character limit, each carrying this line's player.
         */
        @SerializedName("start")
        public int start;
        @SerializedName("length")
        public int length;
        @SerializedName("chorus")
        public String chorus;
        @SerializedName("high")
        public boolean high;
        @SerializedName("line")
        public List<LyricWord> words;

        private int lineStart;
        private int lineEnd;
        /**
         * Null until layout runs with at least one word; replaced wholesale by every later layout.
         */
        private List<LyricSubLine> subLines;
        private int player;
        /**
         * Per-line copy of the direction flag, set by layoutLines before layout so single-word
         * splitting can choose the reversed cut.
         */
        private boolean lyricRtl;

        public int getLineStart() {
            return lineStart;
        }

        public void setLineStart(int lineStart) {
            this.lineStart = lineStart;
        }

        public int getLineEnd() {
            return lineEnd;
        }

        public void setLineEnd(int lineEnd) {
            this.lineEnd = lineEnd;
        }

        public void setLyricRtl(boolean lyricRtl) {
            this.lyricRtl = lyricRtl;
        }

        public boolean hasSingleWord() {
            return words != null && words.size() == 1;
        }

        public List<LyricSubLine> getSubLines() {
            return subLines;
        }

        private void layout(int lineNumber) {
            // words must not be null; an empty list leaves subLines unchanged, so a line with no
            // words keeps null sub-lines after its first layout.
            final int wordsNumber = words.size();
            if (wordsNumber == 1) {
                layoutSingleWord(lineNumber);
            } else if (wordsNumber > 1) {
                layoutMultipleWords(lineNumber);
            }
        }

        private void layoutSingleWord(int lineNumber) {
            subLines = new ArrayList<>();
            LyricWord lyricWord = words.get(0);

            // 歌词长度不用换行显示
            if (lyricWord.text.length() <= lineNumber) {
                LyricSubLine subLineBean = new LyricSubLine();
                subLineBean.start = start;
                subLineBean.words.add(lyricWord);
                subLineBean.length = length;
                subLineBean.player = this.player;
                subLines.add(subLineBean);
            } else {
                // 如果是从右向左的歌词，采用反向的方法处理
                if (lyricRtl) {
                    splitWordCharsReversed(lyricWord, subLines, lineNumber);
                } else {
                    splitWordChars(lyricWord, subLines, lineNumber);
                }
            }
        }

        private void splitWordChars(LyricWord lyricWord, List<LyricSubLine> subLines, int lineNumber) {
            // Text with no inner space is cut into fixed-size chunks; text with spaces is split at
            // word boundaries instead.
            if (!StringUtils.containsSpace(lyricWord.text.trim())) {
                int onWordLength = lyricWord.text.length();
                // Ceiling division: 10 characters at 4 per row gives 3 rows, cut as [0,4), [4,8)
                // and [8,10). The line's length is shared evenly, so 3000 gives 1000 per row, and
                // the remainder of the integer division is dropped.
                int lyricLineNumber = (onWordLength + lineNumber - 1) / lineNumber;
                int averageTime = length / lyricLineNumber;

                // 按照每一行的字符数量，将一个单词拆分成多个单词显示
                for (int i = 0; i < lyricLineNumber; i++) {
                    int startIndex = i * lineNumber;
                    int endIndex = (i + 1) * lineNumber;
                    if (endIndex >= onWordLength) {
                        endIndex = onWordLength;
                    }

                    String lineText = lyricWord.text.substring(startIndex, endIndex);
                    // makeSubLine reads this.subLines to chain each start to the previous
                    // sub-line's end, so the list passed in must be that field and each result
                    // must be added before the next call.
                    LyricSubLine lineBean = makeSubLine(lineText, averageTime);
                    subLines.add(lineBean);
                }
            } else {
                splitWordsOnSpaces(lyricWord, subLines, lineNumber, false);
            }
        }

        private void splitWordCharsReversed(LyricWord lyricWord, List<LyricSubLine> subLines, int lineNumber) {
            if (!StringUtils.containsSpace(lyricWord.text.trim())) {
                int onWordLength = lyricWord.text.length();
                int lyricLineNumber = (onWordLength + lineNumber - 1) / lineNumber;
                int averageTime = length / lyricLineNumber;

                // 按照每一行的字符数量，从末尾开始将一个单词拆分成多个单词显示
                for (int i = 0; i < lyricLineNumber; i++) {
                    // Chunks are taken from the end of the string: 10 characters at 4 per row
                    // gives [6,10), then [2,6), then [0,2) after clamping the negative start, so
                    // the first sub-line holds the text's tail.
                    int startIndex = onWordLength - (i + 1) * lineNumber;
                    int endIndex = onWordLength - i * lineNumber;
                    if (startIndex <= 0) {
                        startIndex = 0;
                    }

                    String lineText = lyricWord.text.substring(startIndex, endIndex);
                    LyricSubLine lineBean = makeSubLine(lineText, averageTime);
                    subLines.add(lineBean);
                }
            } else {
                splitWordsOnSpaces(lyricWord, subLines, lineNumber, true);
            }

        }

        /**
         * 根据指定单词的空格拆分成多个单词
         *
         * @param lyricWord   等待处理的指定单词
         * @param subLines    处理后存放显示单词的集合
         * @param lineNumber  每行显示字符最大数量
         * @param isRtlLyrics 布局是否是从右向左
         */
        private void splitWordsOnSpaces(LyricWord lyricWord, List<LyricSubLine> subLines, int lineNumber, boolean isRtlLyrics) {
            // Only reached when the trimmed text has an inner space, so at least one token exists
            // and the guard keeps the division below from seeing zero.
            String[] lineSplit = lyricWord.text.split(" ");
            int lineSplitCount = lineSplit.length;
            if (lineSplitCount > 0) {
                List<String> splits = Arrays.asList(lineSplit);
                // 单个单词的平均播放时长
                int averageTime = lyricWord.length / lineSplitCount;

                // lineLength counts characters plus one joining space per token; index counts the
                // tokens pending in textLine and scales that row's duration.
                int lineLength = 0;
                int index = 0;
                StringBuilder textLine = new StringBuilder();

                for (int i = 0; i < lineSplitCount; i++) {
                    // With lineNumber 5, tokens aa, bb, cccccc, d and word length 4000 (1000
                    // each): aa fits as "aa "; bb would make lineLength 6, so "aa " is flushed and
                    // bb opens a row; cccccc is too long, so "bb " is flushed and ccccc plus an
                    // ellipsis is emitted alone; d is flushed at the end, giving four sub-lines of
                    // 1000.
                    if (splits.get(i).length() > lineNumber) {
                        if (textLine.length() > 0) {
                            // 输出已有单词
                            LyricSubLine wordText = makeSubLine(textLine.toString(), index * averageTime);
                            subLines.add(wordText);
                            textLine.delete(0, textLine.length());
                            index = 0;
                            lineLength = 0;
                        }
                        // 切分后的单词仍然大于限定字符数量时进行截断
                        // 需要根据布局方向，确认省略号拼接的位置
                        String text;
                        if (isRtlLyrics) {
                            text = "\u2026" + splits.get(i).substring(0, lineNumber);
                        } else {
                            text = splits.get(i).substring(0, lineNumber) + "\u2026";
                        }
                        subLines.add(makeSubLine(text, averageTime));
                    } else {
                        // 如果一次切分后的单词仍然小于限定字符数量，就需要继续处理
                        lineLength += splits.get(i).length() + 1;
                        // The empty-row clause lets a token of exactly lineNumber characters open
                        // a row even though its counted space puts lineLength one over the limit.
                        if (lineLength <= lineNumber || textLine.length() == 0) {
                            // The joining space goes before the token for right-to-left text and
                            // after it otherwise, so rows carry a leading or trailing space.
                            if (isRtlLyrics) {
                                textLine.append(" ").append(splits.get(i));
                            } else {
                                textLine.append(splits.get(i)).append(" ");
                            }
                            index++;
                        } else {
                            LyricSubLine wordText = makeSubLine(textLine.toString(), index * averageTime);
                            subLines.add(wordText);
                            if (textLine.length() > 0) {
                                textLine.delete(0, textLine.length());
                            }
                            if (isRtlLyrics) {
                                textLine.append(" ").append(splits.get(i));
                            } else {
                                textLine.append(splits.get(i)).append(" ");
                            }
                            // The token that did not fit opens the new row, so the counters
                            // restart at that one token rather than at zero.
                            index = 1;
                            lineLength = splits.get(i).length() + 1;
                        }
                    }
                }

                // 仍然有单词，需要进行输出
                if (textLine.length() > 0) {
                    LyricSubLine wordText = makeSubLine(textLine.toString(), index * averageTime);
                    subLines.add(wordText);
                }
            }
        }

        private void layoutMultipleWords(int lineNumber) {
            subLines = new ArrayList<>();
            LyricSubLine subLineBean;
            final int wordsNumber = words.size();
            int subLineIndex = 0;
            int lineUsed = 0;
            for (int i = 0; i < wordsNumber; i++) {
                LyricWord wordBean = words.get(i);
                // An overlong word is truncated in place to lineNumber characters plus an
                // ellipsis, changing the parsed LyricWord's text, and gets a sub-line of its own;
                // subLineIndex then points at the next sub-line to be created.
                if (wordBean.text.length() > lineNumber) {
                    wordBean.text = wordBean.text.substring(0, lineNumber) + "\u2026";
                    subLineBean = new LyricSubLine();
                    subLineBean.start = wordBean.start;
                    subLineBean.words.add(wordBean);
                    subLineBean.length = wordBean.length;
                    subLineBean.player = this.player;
                    subLines.add(subLineBean);
                    subLineIndex = subLines.size();
                    lineUsed = 0;
                } else {
                    // lineUsed 0 means the next fitting word opens a new sub-line, which lands at
                    // index subLineIndex.
                    if (lineUsed == 0) {
                        subLineBean = new LyricSubLine();
                        subLineBean.start = wordBean.start;
                        subLines.add(subLineBean);
                    }

                    lineUsed += wordBean.text.length();
                    if (lineUsed <= lineNumber) {
                        subLineBean = subLines.get(subLineIndex);
                        subLineBean.words.add(wordBean);
                        subLineBean.length += wordBean.length;
                        subLineBean.player = this.player;
                    } else {
                        // 当前行放不下，换到下一行重新处理这个单词
                        subLineIndex++;
                        lineUsed = 0;
                        i--;
                    }
                }
            }
            // Sub-line lengths sum only word durations, so gaps between words are not counted; the
            // difference from the line's length goes to the last sub-line. A 3000 line split into
            // 1200 and 1500 leaves the last at 1800.
            int size = subLines.size();
            if (size > 0) {
                int lineDur = 0;
                for (int i = 0; i < size; i++) {
                    lineDur += subLines.get(i).length;
                }

                if (lineDur != length) {
                    subLineBean = subLines.get(size - 1);
                    subLineBean.length += length - lineDur;
                }
            }
        }

        /**
         * 根据字符串生成歌词显示的单词信息
         *
         * @param text   歌词字符串
         * @param length 单词播放时间长度
         * @return 返回单词的信息
         */
        private LyricSubLine makeSubLine(String text, int length) {
            int lineStart;
            // The first generated sub-line starts at the first word's start; each later one starts
            // where the last sub-line in subLines ends, so the pieces play back to back.
            if (subLines == null || subLines.isEmpty()) {
                lineStart = words.get(0).start;
            } else {
                LyricSubLine subLineBean = subLines.get(subLines.size() - 1);
                lineStart = subLineBean.start + subLineBean.length;
            }
            // The text piece becomes a fresh LyricWord with the chained start; the caller, not
            // this method, adds the returned sub-line to the list.
            LyricWord wordBean = new LyricWord();
            wordBean.start = lineStart;
            wordBean.text = text;
            wordBean.length = length;
            LyricSubLine subLineBean = new LyricSubLine();
            subLineBean.start = wordBean.start;
            subLineBean.length = wordBean.length;
            subLineBean.player = this.player;
            subLineBean.words.add(wordBean);
            return subLineBean;
        }

        /**
         * computeProgress can return the stored value unchanged, so clearing it to 0 keeps a
         * replayed line from showing earlier progress.
         */
        public void resetSubLinesProgress() {
            if (subLines != null) {
                for (LyricSubLine sl : subLines) {
                    sl.setProgress(0);
                }
            }
        }

        public int getPlayer() {
            return player;
        }

        public void setPlayer(int player) {
            this.player = player;
        }
    }

    /**
     * 表示当前歌词一句中的单个字
     */
    public static class LyricWord {
        @SerializedName("start")
        public int start;
        @SerializedName("length")
        public int length;
        @SerializedName("text")
        public String text;
    }

    /**
     * One display row of a line: its start, duration and words, plus drawing bounds and sung
     * progress kept between frames.
     */
    public static class LyricSubLine {
        @SerializedName("start")
        public int start;
        @SerializedName("length")
        public int length;
        @SerializedName("words")
        public List<LyricWord> words = new ArrayList<>();

        // 以下是当前一整行的绘制状态，初次进度为 0
        private float drawX;
        private float drawY;
        private float drawWidth;
        private float drawHeight;
        private float progress;
        private int player;

        private String cachedText;

        /**
         * Static, so one direction is shared by the sub-lines of every LyricInfo; the most recent
         * layoutLines call sets it.
         */
        private static boolean isRtl;

        LyricSubLine() {
        }

        /**
         * Half-open interval: playTime equal to start + length is already inactive.
         */
        private boolean isActiveAt(long playTime) {
            return playTime >= start && playTime < start + length && words != null && words.size() > 0;
        }

        public float computeProgress(long playTime) {
            if (isActiveAt(playTime)) {
                // Every word gets an equal share of the bar regardless of its duration: with 4
                // words each is 0.25, and halfway through word index 2 the result is 0.5 + 0.125 =
                // 0.625.
                float wordWidth = 1f / words.size();
                int wordIndex;
                for (wordIndex = 0; wordIndex < words.size(); wordIndex++) {
                    LyricWord wordBean = words.get(wordIndex);
                    // In a gap before a word, progress keeps the value reached by finished words,
                    // or the previously stored value if the gap precedes the first word.
                    if (playTime < wordBean.start) {
                        return progress;
                    }
                    // A zero-length word never reaches the division, because playTime < start + 0
                    // is false once playTime has reached its start.
                    if (playTime < wordBean.start + wordBean.length) {
                        float unitProgress = (float) (playTime - wordBean.start)
                                / wordBean.length;
                        progress = wordIndex * wordWidth + wordWidth * unitProgress;
                        return progress;
                    } else {
                        // Finished words push progress to their end, so past every word but still
                        // inside the sub-line the loop ends at 1.
                        progress = (wordIndex + 1) * wordWidth;
                    }
                }
            } else {
                // -1 marks a sub-line outside its active time.
                progress = -1;
            }
            return progress;
        }

        public String getText() {
            // Built once from the word texts and cached; later edits to words are not reflected,
            // and null words give an empty string.
            if (cachedText == null) {
                StringBuilder sb = new StringBuilder();
                if (words != null) {
                    for (LyricWord w : words) {
                        sb.append(w.text);
                    }
                }
                cachedText = sb.toString();
            }
            return cachedText;
        }

        /**
         * x and y are the origin passed to drawText, so y is the baseline and height reaches
         * upward from it.
         */
        public void setBounds(float x, float y, float width, float height) {
            drawX = x;
            drawY = y;
            drawWidth = width;
            drawHeight = height;
        }

        public static void setLyricRtl(boolean lyricRtl) {
            isRtl = lyricRtl;
        }

        public void drawPlain(Canvas canvas, Paint textPaint) {
            canvas.drawText(getText(), drawX, drawY, textPaint);
        }

        @SuppressLint("WrongConstant")
        public void drawHighlighted(Canvas canvas, Paint textPaint, Paint highlightPaint, int pos) {
            // pos is a pixel offset from drawX that splits sung from unsung text. Each half is
            // clipped from drawY - drawHeight down to the paint's bottom metric below the baseline
            // so descenders stay visible, and save/restore keeps each clip out of the next draw.
            Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
            int offset = fmi.bottom;

            // draw unplayed part
            canvas.save();
            canvas.clipRect(drawX + pos, drawY - drawHeight, drawX + drawWidth, drawY + offset);
            drawPlain(canvas, textPaint);
            canvas.restore();

            // draw played part
            fmi = highlightPaint.getFontMetricsInt();
            offset = fmi.bottom;

            canvas.save();
            canvas.clipRect(drawX, drawY - drawHeight, drawX + pos, drawY + offset);
            drawPlain(canvas, highlightPaint);
            canvas.restore();
        }

        public void drawHeader(Canvas canvas, Paint textPaint, Bitmap bitmap) {
            if (bitmap != null) {
                float left;
                float top;
                // The bitmap sits 5 pixels outside the leading edge of the text: to the right for
                // right-to-left lyrics, to the left otherwise.
                if (isRtl) {
                    left = drawX + drawWidth + 5;
                } else {
                    left = drawX - bitmap.getWidth() - 5;
                }

                // ascent is negative, so this is the ascent height less the descent. The bitmap is
                // centred on that band above the baseline: a band of 30 and a 50-pixel bitmap give
                // top = drawY - 30 - 10 = drawY - 40.
                float bandHeight = Math.abs(textPaint.descent() + textPaint.ascent());
                top = drawY - bandHeight;
                top -= (bitmap.getHeight() - bandHeight) / 2;


                canvas.drawBitmap(bitmap, left, top, textPaint);
            }
        }

        public float getProgress() {
            return progress;
        }

        public int getPlayer() {
            return player;
        }

        public void setProgress(float nowProgress) {
            progress = nowProgress;
        }
    }

    /**
     * Returns null for a null or empty lyric; the first sentence's start is fixed at 150 instead
     * of the first line's start, while every later sentence uses its line's own start and end.
     */
    public CollabSentenceBean[] toCollabSentences() {
        if (lyric != null) {
            int len = lyric.size();
            if (len > 0) {
                CollabSentenceBean[] data = new CollabSentenceBean[len];

                LyricLine firstLineBean = lyric.get(0);
                int player = firstLineBean.getPlayer();
                long start = 150;
                long finish = firstLineBean.start + firstLineBean.length;
                data[0] = new CollabSentenceBean(player, start, finish);

                for (int i = 1; i < len; i++) {
                    LyricLine lineBean = lyric.get(i);
                    player = lineBean.getPlayer();
                    start = lineBean.start;
                    finish = start + lineBean.length;
                    data[i] = new CollabSentenceBean(player, start, finish);
                }

                return data;
            }
        }
        return null;
    }

    public void wrapLines(final int wrapLength) {
        // Builds sub-lines and keeps the original lines; apart from overlong words that
        // layoutMultipleWords truncates, only the sub-line lists change.
        layoutLines(wrapLength);
    }

    public void wrapAndFlattenLines(final int wrapLength) {
        // Lays out once, then turns each sub-line into a new line carrying over chorus and high
        // and the same LyricWord objects; player is not copied, so the new lines report 0 unless
        // set later.
        layoutLines(wrapLength);
        List<LyricLine> lines = new ArrayList<>();
        for (LyricLine lineBean : this.lyric) {
            List<LyricInfo.LyricSubLine> sublines = lineBean.getSubLines();
            if (sublines != null) {
                for (LyricInfo.LyricSubLine subLineBean : sublines) {
                    LyricLine line = new LyricLine();
                    line.start = subLineBean.start;
                    line.length = subLineBean.length;
                    line.chorus = lineBean.chorus;
                    line.high = lineBean.high;
                    line.words = new ArrayList<>();
                    line.words.addAll(subLineBean.words);
                    lines.add(line);
                }
            }
        }

        // lyric is cleared and refilled rather than reassigned, so anyone holding the same list
        // sees the new lines, while a previously built smSentences is left as it was.
        this.lyric.clear();
        this.lyric.addAll(lines);

        // The second layout gives each new line its own sub-lines.
        layoutLines(wrapLength);
    }

    private void layoutLines(final int wrapLength) {
        if (lyric != null) {
            // The static sub-line flag is set before any layout so drawHeader on any sub-line sees
            // this song's direction.
            LyricSubLine.setLyricRtl(lyricRtl);
            for (LyricLine lineBean : lyric) {
                lineBean.setLyricRtl(lyricRtl);
                lineBean.layout(wrapLength);
            }
        }
    }
}
