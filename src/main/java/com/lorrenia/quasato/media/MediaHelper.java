package com.lorrenia.quasato.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.text.TextUtils;

import com.lorrenia.quasato.audio.SystemAudioInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What the media code needs around the audio/video engine: loading its native libraries, the
 * device's audio set-up, and small helpers for media files, times and volumes.
 *
 * loadNativeLibraries loads the engine's native libraries through NativeLibraries.
 */
public final class MediaHelper {

    private static final int DEFAULT_SAMPLE_RATE = 44100;
    private static final int DEFAULT_FRAMES_PER_BUFFER = 256;

    private static volatile boolean loaded;

    private MediaHelper() {
    }

    /**
     * Loads the engine once. Throws UnsatisfiedLinkError when the engine is not there.
     */
    public static synchronized void loadNativeLibraries() {
        if (loaded) {
            return;
        }
        if (!NativeLibraries.load()) {
            throw new UnsatisfiedLinkError("media engine not available");
        }
        loaded = true;
    }

    /**
     * Encrypted media (backing tracks and guides as downloaded) are ".data" files; the engine
     * decrypts them while it reads them.
     */
    public static boolean isDataFile(String path) {
        return !TextUtils.isEmpty(path) && path.endsWith(".data");
    }

    /**
     * The volume handed to the engine for a track: the track's volume (0-100) kept in range.
     */
    public static int adjustVolume(int volume, float speed) {
        return Math.max(0, Math.min(100, volume));
    }

    /**
     * A time stamp for file and folder names, "yyyyMMddHHmmssSSS": the first eight characters are
     * the day.
     */
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * A duration in ms as "mm:ss" (negative durations as 00:00).
     */
    public static String formatDuration(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The device's audio set-up for the engine: output sample rate, buffer size, channels and
     * stream, from the audio service (with the usual defaults where the device says nothing).
     */
    public static SystemAudioInfo getAudioProcessor(Context context) {
        int sampleRate = DEFAULT_SAMPLE_RATE;
        int framesPerBuffer = DEFAULT_FRAMES_PER_BUFFER;
        AudioManager audioManager = context == null ? null
                : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            sampleRate = parse(audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE), sampleRate);
            framesPerBuffer = parse(audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER), framesPerBuffer);
        }
        int minRecordBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(framesPerBuffer, minRecordBuffer > 0 ? minRecordBuffer / 2 : 0);
        SystemAudioInfo info = new SystemAudioInfo(bufferSize, sampleRate, sampleRate != DEFAULT_SAMPLE_RATE);
        info.setRecordChannelCount(1);
        info.setStreamType(AudioManager.STREAM_MUSIC);
        return info;
    }

    private static int parse(String value, int fallback) {
        try {
            int parsed = Integer.parseInt(value);
            return parsed > 0 ? parsed : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
