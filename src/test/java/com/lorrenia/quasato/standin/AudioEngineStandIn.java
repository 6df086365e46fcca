package com.lorrenia.quasato.standin;

import com.lorrenia.quasato.audio.parms.IErrorCallback;
import com.lorrenia.quasato.audio.parms.IPlayEndCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;
import com.lorrenia.quasato.audio.parms.SMSourceParam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the audio engine's native library (not in the tree), as a Robolectric shadow of
 * com.lorrenia.quasato.audio.server.SMAudioServer: its natives answer as the engine would, with a handle for each
 * server and 0 for success. Sources are read as PCM WAV files (8 or 16 bit), the format the engine is handed here
 * (the music library's files); a source it can't read is refused with ERROR_SOURCE. A playing server keeps its
 * position on its own clock, loops its range when asked, and reports its end (IPlayEndCallback) on its own thread;
 * nothing is heard. The mixing server (BGM_SYNTHESIS) mixes its accompaniment and vocal (each from its start time,
 * at its volume, for the duration asked) into a 16-bit WAV at the server's rate and channels, written to the path
 * given as its guide, then reports the end. The natives the capture path never calls (scores, effects, key changes)
 * take their values and answer 0. Being shadowed, the engine needs no library: NativeLibrariesStandIn reports the
 * libraries loaded. Playing servers stop when a test ends (TestEndReset), as the process's end would stop them.
 */
@Implements(className = "com.lorrenia.quasato.audio.server.SMAudioServer")
public class AudioEngineStandIn {
    /** The engine's answer for a source it can't open or decode. */
    public static final int ERROR_SOURCE = 100005;
    private static final AtomicLong handles = new AtomicLong(0xA000);
    private static final Set<AudioEngineStandIn> playing = new HashSet<>();
    private static final int SYNTHESIS = SMAudioServerParam.ServerType.BGM_SYNTHESIS.ordinal();

    private int type = -1;
    private int sampleRate = 44100;
    private int channels = 2;
    private Source acc;
    private Source vocal;
    private String guidePath;
    private int accVolume = 100;
    private int vocalVolume = 100;
    private boolean loop;
    private long loopStart;
    private long loopEnd;
    private IPlayEndCallback playEnd;
    private IErrorCallback error;
    private volatile long positionMs;
    private long startedAtMs = -1;
    private Timer clock;

    /** A source opened from its WAV file: samples as floats, interleaved. */
    private static final class Source {
        final SMSourceParam param;
        final float[] samples;
        final int rate;
        final int channels;

        Source(SMSourceParam param, float[] samples, int rate, int channels) {
            this.param = param;
            this.samples = samples;
            this.rate = rate;
            this.channels = channels;
        }

        long durationMs() {
            return samples.length / channels * 1000L / rate;
        }

        /** The sample of a channel at a time in the file, 0 past its end. */
        float at(long timeUs, int channel) {
            long frame = timeUs * rate / 1_000_000L;
            long i = frame * channels + Math.min(channel, channels - 1);
            return frame < 0 || i >= samples.length ? 0f : samples[(int) i];
        }
    }

    @Implementation
    protected static int nativeGlobalInit(com.lorrenia.quasato.audio.parms.GlobParam param) {
        return 0;
    }

    @Implementation
    protected long nativeCreateServer() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected void nativeDestroyServer(long handle) {
        stopClock();
    }

    @Implementation
    protected int nativeInit(long handle, SMAudioServerParam param) {
        if (param.getSamplerate() <= 0 || param.getChannelCount() <= 0) {
            return -1;
        }
        type = param.getServerType();
        sampleRate = param.getSamplerate();
        channels = param.getChannelCount();
        return 0;
    }

    @Implementation
    protected int nativeSetAacParam(long handle, SMSourceParam param, SMAudioInfo info) {
        Source s = open(param, info);
        if (s == null) {
            return ERROR_SOURCE;
        }
        acc = s;
        return 0;
    }

    @Implementation
    protected int nativeSetVocalParam(long handle, SMSourceParam param, SMAudioInfo info) {
        Source s = open(param, info);
        if (s == null) {
            return ERROR_SOURCE;
        }
        vocal = s;
        return 0;
    }

    /** For the mixing server the guide is where the mix goes; for the others a reference track read like the rest. */
    @Implementation
    protected int nativeSetGuideParam(long handle, SMSourceParam param, SMAudioInfo info) {
        if (type == SYNTHESIS) {
            if (param.getPath() == null) {
                return ERROR_SOURCE;
            }
            guidePath = param.getPath();
            return 0;
        }
        return open(param, info) == null ? ERROR_SOURCE : 0;
    }

    @Implementation
    protected int nativeSetAacVolume(long handle, int volume) {
        accVolume = volume;
        return 0;
    }

    @Implementation
    protected int nativeSetVocalVolume(long handle, int volume) {
        vocalVolume = volume;
        return 0;
    }

    @Implementation
    protected int nativeSetPlayEndCallback(long handle, IPlayEndCallback callback) {
        playEnd = callback;
        return 0;
    }

    @Implementation
    protected int nativeSetErrorCallback(long handle, IErrorCallback callback) {
        error = callback;
        return 0;
    }

    @Implementation
    protected int nativeSetAccompanyLoop(long handle, boolean isLoop) {
        loop = isLoop;
        return 0;
    }

    @Implementation
    protected int nativeSetAccompanyLoopTime(long handle, double start, double end) {
        loopStart = (long) start;
        loopEnd = (long) end;
        return 0;
    }

    @Implementation
    protected int nativeStart(long handle) {
        if (type == SYNTHESIS) {
            if (guidePath == null || (acc == null && vocal == null)) {
                return ERROR_SOURCE;
            }
            Thread mixer = new Thread(this::mix, "audio-engine-mix");
            mixer.setDaemon(true);
            mixer.start();
            return 0;
        }
        return nativeResume(handle);
    }

    @Implementation
    protected int nativePause(long handle) {
        positionMs = position();
        stopClock();
        return 0;
    }

    @Implementation
    protected int nativeResume(long handle) {
        synchronized (this) {
            if (startedAtMs < 0) {
                startedAtMs = System.currentTimeMillis() - positionMs;
                scheduleEnd();
            }
        }
        return 0;
    }

    @Implementation
    protected void nativeStop(long handle) {
        stopClock();
        positionMs = 0;
    }

    @Implementation
    protected int nativeSeek(long handle, long seekTime, long delayTime) {
        boolean running;
        synchronized (this) {
            running = startedAtMs >= 0;
        }
        stopClock();
        positionMs = Math.max(0, seekTime);
        return running ? nativeResume(handle) : 0;
    }

    @Implementation
    protected long nativeGetDisplayTimeMs(long handle) {
        return position();
    }

    // Natives the capture path does not rely on: the values are taken and the call succeeds.

    @Implementation
    protected int nativeSetGuideVolume(long handle, int volume) {
        return 0;
    }

    @Implementation
    protected int nativeSetLatency(long handle, int everyMs) {
        return 0;
    }

    @Implementation
    protected int nativeSetNoiseReductionEnable(long handle, boolean enable) {
        return 0;
    }

    @Implementation
    protected int nativeSetPlugHeadphone(long handle, boolean isPlug) {
        return 0;
    }

    @Implementation
    protected int nativeResetIO(long handle) {
        return 0;
    }

    @Implementation
    protected int nativeSetEarBack(long handle, boolean isPlug) {
        return 0;
    }

    @Implementation
    protected int nativeEnableRecorderPlayer(long handle, boolean recorder, boolean player) {
        return 0;
    }

    @Implementation
    protected int nativeSetAccompanyTimeAtVocal(long handle, double millisecond, double volume) {
        return 0;
    }

    @Implementation
    protected int nativeSetSongKeyChanges(long handle, float[] times, int[] keys, int[] scales, int count) {
        return 0;
    }

    @Implementation
    protected int nativeSetAudioEffect(long handle, int effect, com.lorrenia.quasato.audio.parms.effect.AEParam param) {
        return 0;
    }

    @Implementation
    protected int nativeGetAudioEffectParams(long handle, int effect, com.lorrenia.quasato.audio.parms.effect.AEParam param) {
        return 0;
    }

    /** Nothing is sung into this engine, so nothing is scored. */
    @Implementation
    protected int nativeGetAllScore(long handle) {
        return 0;
    }

    @Implementation
    protected int nativeSetScoreParams(long handle, int[] notes, int noteNum, int[] sents, int sentNum, int[] words,
            int wordNum, com.lorrenia.quasato.audio.SMNoteInfo info) {
        return 0;
    }

    @Implementation
    protected int nativeSetScoreCallback(long handle, com.lorrenia.quasato.audio.parms.IScoreCallback callback) {
        return 0;
    }

    @Implementation
    protected int nativeSetNoteCallback(long handle, com.lorrenia.quasato.audio.parms.INoteCallback callback) {
        return 0;
    }

    @Implementation
    protected int nativeGetFinishResult(long handle, com.lorrenia.quasato.audio.parms.SMFinishResult result) {
        return 0;
    }

    // ---- playing ----

    /** The length played: the accompaniment's range, or the duration asked when it is given. */
    private long lengthMs() {
        Source s = acc != null ? acc : vocal;
        if (s == null) {
            return 0;
        }
        long end = s.param.getEndTime() > 0 ? s.param.getEndTime() : s.durationMs();
        long length = Math.max(0, end - s.param.getStartTime());
        return s.param.getDuration() > 0 ? s.param.getDuration() : length;
    }

    private synchronized long position() {
        if (startedAtMs < 0) {
            return positionMs;
        }
        long at = System.currentTimeMillis() - startedAtMs;
        if (loop) {
            long start = loopEnd > loopStart ? loopStart : 0;
            long end = loopEnd > loopStart ? loopEnd : lengthMs();
            return at < end || end <= start ? at : start + (at - start) % (end - start);
        }
        return Math.min(at, lengthMs());
    }

    private synchronized void scheduleEnd() {
        long left = lengthMs() - positionMs;
        if (loop || lengthMs() == 0) {
            return;
        }
        clock = new Timer("audio-engine-clock", true);
        clock.schedule(new TimerTask() {
            @Override
            public void run() {
                positionMs = lengthMs();
                stopClock();
                IPlayEndCallback end = playEnd;
                if (end != null) {
                    end.onPlayEnd();
                }
            }
        }, Math.max(0, left));
        synchronized (playing) {
            playing.add(this);
        }
    }

    private void stopClock() {
        Timer t;
        synchronized (this) {
            if (startedAtMs >= 0) {
                positionMs = position();
            }
            startedAtMs = -1;
            t = clock;
            clock = null;
        }
        if (t != null) {
            t.cancel();
        }
        synchronized (playing) {
            playing.remove(this);
        }
    }

    /** Stops every playing server (at a test's end). */
    public static void reset() {
        Set<AudioEngineStandIn> servers;
        synchronized (playing) {
            servers = new HashSet<>(playing);
        }
        for (AudioEngineStandIn s : servers) {
            s.stopClock();
        }
    }

    // ---- mixing ----

    private void mix() {
        try {
            long durationMs = acc != null && acc.param.getDuration() > 0 ? acc.param.getDuration()
                    : vocal != null && vocal.param.getDuration() > 0 ? vocal.param.getDuration() : lengthMs();
            long frames = durationMs * sampleRate / 1000L;
            ByteArrayOutputStream pcm = new ByteArrayOutputStream((int) (frames * channels * 2));
            for (long f = 0; f < frames; f++) {
                long us = f * 1_000_000L / sampleRate;
                for (int c = 0; c < channels; c++) {
                    float v = part(acc, accVolume, us, c) + part(vocal, vocalVolume, us, c);
                    int s = Math.round(Math.max(-1f, Math.min(1f, v)) * 32767f);
                    pcm.write(s & 0xFF);
                    pcm.write((s >> 8) & 0xFF);
                }
                positionMs = us / 1000;
            }
            File out = new File(guidePath);
            try (OutputStream os = new FileOutputStream(out)) {
                os.write(wavHeader(pcm.size(), sampleRate, channels));
                pcm.writeTo(os);
            }
            positionMs = durationMs;
        } catch (IOException | RuntimeException e) {
            IErrorCallback err = error;
            if (err != null) {
                err.onError(ERROR_SOURCE);
            }
            return;
        }
        IPlayEndCallback end = playEnd;
        if (end != null) {
            end.onPlayEnd();
        }
    }

    /** A source's sample at a time of the mix: read from its start time on, looping its range when asked. */
    private float part(Source s, int volume, long us, int channel) {
        if (s == null) {
            return 0f;
        }
        long startUs = s.param.getStartTime() * 1000L;
        long endUs = (s.param.getEndTime() > 0 ? Math.min(s.param.getEndTime(), s.durationMs()) : s.durationMs()) * 1000L;
        long at = startUs + us;
        if (at >= endUs) {
            if (!loop || endUs <= startUs) {
                return 0f;
            }
            at = startUs + (at - startUs) % (endUs - startUs);
        }
        return s.at(at, channel) * volume / 100f;
    }

    // ---- WAV ----

    /** Opens a PCM WAV source and tells what was read; null when it can't be read. */
    private static Source open(SMSourceParam param, SMAudioInfo info) {
        if (param == null || param.getPath() == null || param.isNeedDecrypt()) {
            return null;
        }
        try {
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(param.getPath()).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            if (b.remaining() < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) { // "RIFF", "WAVE"
                return null;
            }
            int rate = 0;
            int channels = 0;
            int bits = 0;
            int pos = 12;
            while (pos + 8 <= b.limit()) {
                int id = b.getInt(pos);
                int size = b.getInt(pos + 4);
                int body = pos + 8;
                if (id == 0x20746d66) { // "fmt "
                    if (b.getShort(body) != 1) {
                        return null;
                    }
                    channels = b.getShort(body + 2);
                    rate = b.getInt(body + 4);
                    bits = b.getShort(body + 14);
                } else if (id == 0x61746164 && rate > 0 && channels > 0 && (bits == 8 || bits == 16)) { // "data"
                    int bytes = Math.min(size, b.limit() - body);
                    int count = bytes / (bits / 8);
                    float[] samples = new float[count - count % channels];
                    for (int i = 0; i < samples.length; i++) {
                        samples[i] = bits == 8 ? ((b.get(body + i) & 0xFF) - 128) / 128f : b.getShort(body + 2 * i) / 32768f;
                    }
                    Source s = new Source(param, samples, rate, channels);
                    info.setDuration(s.durationMs());
                    info.setSampleRate(rate);
                    info.setChannelCount(channels);
                    info.setBitrate(rate * channels * bits);
                    return s;
                }
                pos = body + size + (size & 1);
            }
            return null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] wavHeader(int dataBytes, int rate, int channels) {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.putInt(0x46464952).putInt(36 + dataBytes).putInt(0x45564157);
        h.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        h.putInt(0x61746164).putInt(dataBytes);
        return h.array();
    }
}
