/*
 * Runs one capture session on the main thread. Camera calls go to a VideoEngine made on first use,
 * each recording adds a segment to the CaptureInfo, and a 50 ms ticker turns real time into
 * recorded time through the speed factor. The background music and the muted ditto video share one
 * seek position, bgmStartMs plus the recorded time, so they resume where the last segment ended.
 * Pausing fixes the segment's end time and stops the engine recorder; saveVideo later copies or
 * joins the segment files on a worker thread. Results go to the CaptureListener: photo results are
 * posted to the main thread, while video-save results can arrive on the worker thread.
 */
package com.quasato.lorrenia.capturelib.capture;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel;
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo;
import com.quasato.lorrenia.capturefacade.bean.CapturePictureItemInfo;
import com.quasato.lorrenia.capturefacade.bean.CaptureSegmentInfo;
import com.quasato.lorrenia.capturefacade.util.SpeedMapper;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.stvideosdk.core.VideoEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives one capture: the camera through the video engine, the recorded segments of the
 * {@link CaptureInfo}, the recording clock, the background music and the ditto video, and the
 * final join of the segments into the draft video. Results are reported to the
 * {@link CaptureListener}.
 */
public class CaptureController {

    /**
     * Receives every result of the controller. onVideoSaved and onVideoError from saveVideo can
     * come on the capture-save thread rather than the main thread.
     */
    public interface CaptureListener {
        /** The background music ended while recording. */
        void onPlayEnd();

        void onVocalError();

        void onAudioError();

        void onPhotoSaved(String path);

        void onPhotoError(Exception e);

        void onVideoSaved(String videoPath);

        void onVideoError(Exception exception);

        /** The ghost picture of the last segment, or null when none is left. */
        void onGhostPictureReady(String picturePath);

        /** The ditto video is ready to play. */
        void onPlayReady(long duration, int videoWidth, int videoHeight);

        void onSurfaceReady(Object surface, int width, int height);

        /** The recorded time in milliseconds, while recording. */
        void onProgress(long progress);

        void onClearFinished();

        void onSegmentsChanged(boolean empty);
    }

    /**
     * Interval of the recording clock's progress updates, in milliseconds.
     */
    private static final long TICK_MS = 50L;
    /**
     * Passed to the engine as the recording bit rate: 4 x 1024 x 1024 = 4,194,304.
     */
    private static final int VIDEO_BIT_RATE = 4 * 1024 * 1024;

    private CaptureInfo captureInfo;
    private CaptureListener captureListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoEngine engine;
    private boolean engineTried;
    private boolean surfaceReady;
    private int surfaceWidth;
    private int surfaceHeight;

    private boolean recording;
    /**
     * Recorded output time in milliseconds. While paused it is the end of the last segment; while
     * recording it grows with each tick.
     */
    private long playbackTime;
    /**
     * The value of playbackTime when the current segment began; the ticker adds to it.
     */
    private long segmentBaseTime;
    /**
     * elapsedRealtime at the start of the current segment, a clock that keeps counting through
     * deep sleep.
     */
    private long segmentStartRealtime;
    private int speedIndex;
    private String filterName = "";
    private String faceThemeName = "";

    private MediaPlayer bgmPlayer;
    /**
     * Trim start of the music; the music position is bgmStartMs + playbackTime.
     */
    private long bgmStartMs;
    /**
     * Trim end of the music; zero or less means seekBgm sets no upper limit.
     */
    private long bgmEndMs;
    private boolean bgmLoop;
    private float bgmSpeed = 1f;

    private MediaPlayer dittoPlayer;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            float factor = SpeedMapper.toSpeedFactor(speedIndex);
            long elapsed = SystemClock.elapsedRealtime() - segmentStartRealtime;
            // Real time is divided by the speed factor: with a factor of 2, 1000 ms of recording
            // adds 500 ms to playbackTime.
            playbackTime = segmentBaseTime + (long) (elapsed / factor);
            if (captureListener != null) {
                captureListener.onProgress(playbackTime);
            }
            // Re-posts itself while recording. pauseRecording removes it, and the recording check
            // above stops any run that was already queued.
            mainHandler.postDelayed(this, TICK_MS);
        }
    };

    public CaptureInfo getCaptureInfo() {
        return captureInfo;
    }

    public void setCaptureInfo(CaptureInfo captureInfo) {
        this.captureInfo = captureInfo;
        List<CaptureSegmentInfo> segments = segments();
        // Resumes the clock at the end of the last saved segment, so a restored capture continues
        // after it.
        playbackTime = segments.isEmpty() ? 0L : segments.get(segments.size() - 1).endTimeMs;
    }

    public CaptureListener getCaptureListener() {
        return captureListener;
    }

    public void setCaptureListener(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    // ---- camera ----

    /** The camera engine, made on first use; null where the device has no camera engine. */
    private VideoEngine engine() {
        // The lookup is tried only once: a failure is logged and cached as null, and later calls
        // don't retry it.
        if (!engineTried) {
            engineTried = true;
            try {
                engine = VideoEngine.getInstance(App.INSTANCE);
            } catch (Throwable e) {
                LogUtils.errorWithCause("camera engine unavailable", e);
                engine = null;
            }
        }
        return engine;
    }

    public void resetCameraState() {
        VideoEngine e = engine();
        if (e != null) {
            e.setCameraConfig(false, 1);
            e.setFlashlightOn(false);
        }
    }

    public void startPreview() {
        VideoEngine e = engine();
        if (e != null) {
            e.applyCameraConfig();
        }
    }

    public void stopPreview() {
        VideoEngine e = engine();
        if (e != null) {
            e.closeCamera();
        }
    }

    public void toggleCamera() {
        VideoEngine e = engine();
        if (e == null) {
            // The preview calls do nothing without an engine, but switching the camera throws.
            throw new IllegalStateException("No camera");
        }
        e.setFrontCamera(!e.isFrontCamera());
    }

    public void turnOffFlash() {
        VideoEngine e = engine();
        if (e == null) {
            throw new IllegalStateException("No camera");
        }
        e.setFlashlightOn(false);
    }

    public void setFilterByName(String name) {
        filterName = name;
    }

    public void setFaceThemeByName(String name) {
        faceThemeName = name;
    }

    public boolean isReady() {
        return surfaceReady;
    }

    public void onSurfaceCreated(Surface surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        VideoEngine e = engine();
        if (e != null) {
            e.setSurface(surface, width, height);
        }
        // Set even without an engine, so isReady tells whether a surface exists, not whether there
        // is a camera.
        surfaceReady = true;
        if (captureListener != null) {
            captureListener.onSurfaceReady(surface, width, height);
        }
    }

    public void onSurfaceChanged(Surface surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        VideoEngine e = engine();
        if (e != null) {
            e.setSurface(surface, width, height);
        }
    }

    public void onSurfaceDestroyed() {
        surfaceReady = false;
        // Recording pauses first, so the segment's end time is stored and the engine recorder
        // stopped before the engine's surface is destroyed.
        if (recording) {
            pauseRecording();
        }
        VideoEngine e = engine();
        if (e != null) {
            e.destroySurface();
        }
    }

    /** Hands the holder's surface to the camera, as when the camera and ditto views swap. */
    public void clearSurface(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        if (surface != null && surface.isValid()) {
            // Reuses the size stored from the last surface event; a null or invalid surface is
            // ignored.
            onSurfaceChanged(surface, surfaceWidth, surfaceHeight);
        }
    }

    public void takePhoto() {
        CaptureInfo info = captureInfo;
        VideoEngine e = engine();
        if (info == null || e == null) {
            notifyPhotoError(new IllegalStateException("No camera"));
            return;
        }
        // addPicture appends an item, and the origin path of that last item is where the engine
        // writes the photo.
        CaptureInfo.CREATOR.addPicture(info, true);
        final CapturePictureItemInfo item = info.getPictureInfo().getItems().get(info.getPictureInfo().getItems().size() - 1);
        final String path = item.getOriginPath();
        // The engine's result is posted to the main thread before the listener sees it. The
        // listener is read at that moment, so a listener cleared in the meantime gets nothing.
        e.savePicture(path, (status, message) -> mainHandler.post(() -> {
            if (captureListener == null) {
                return;
            }
            if (status) {
                captureListener.onPhotoSaved(path);
            } else {
                captureListener.onPhotoError(new IllegalStateException(message));
            }
        }));
    }

    private void notifyPhotoError(Exception exception) {
        if (captureListener != null) {
            captureListener.onPhotoError(exception);
        }
    }

    // ---- recording ----

    public void setSpeedIndex(int speedIndex) {
        this.speedIndex = speedIndex;
    }

    public long getPlaybackTime() {
        return playbackTime;
    }

    public boolean hasRecordedData() {
        return !segments().isEmpty();
    }

    public void startRecording() {
        CaptureInfo info = captureInfo;
        if (info == null || recording) {
            return;
        }
        // A new segment is added with the current speed; if the list is still empty afterwards,
        // nothing is recorded.
        CaptureInfo.CREATOR.addSegment(info, speedIndex);
        List<CaptureSegmentInfo> segments = segments();
        if (segments.isEmpty()) {
            return;
        }
        CaptureSegmentInfo segment = segments.get(segments.size() - 1);
        segment.speed = speedIndex;
        VideoEngine e = engine();
        if (e != null) {
            // The engine gets the surface size, the speed and the segment's output file before the
            // recording state is set here.
            e.startRecording(surfaceWidth, surfaceHeight, VIDEO_BIT_RATE);
            e.setRecordSpeed(speedIndex);
            e.setRecordPath(segment.videoOutputPath);
        }
        recording = true;
        // The clock continues from the recorded time, so a second segment starts where the first
        // ended.
        segmentBaseTime = playbackTime;
        segmentStartRealtime = SystemClock.elapsedRealtime();
        // The music and the ditto video seek to the same output position before they play.
        seekBgm(bgmStartMs + playbackTime);
        playAudio();
        mainHandler.post(ticker);
    }

    public void pauseRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        mainHandler.removeCallbacks(ticker);
        float factor = SpeedMapper.toSpeedFactor(speedIndex);
        // Recomputed here rather than taken from the last tick, which may be up to 50 ms old. For
        // example, a base of 4000 with 3000 ms elapsed and a factor of 1.5 gives 6000.
        playbackTime = segmentBaseTime + (long) ((SystemClock.elapsedRealtime() - segmentStartRealtime) / factor);
        if (captureInfo != null) {
            // The last segment takes this time as its end, and the whole video takes it as its
            // duration.
            CaptureInfo.CREATOR.setLastSegmentEndTime(captureInfo, playbackTime);
            captureInfo.getVideoInfo().setDurationMs(playbackTime);
        }
        VideoEngine e = engine();
        if (e != null) {
            // The recorder is stopped and released for each segment; startRecording starts it
            // again for the next one.
            e.stopRecording();
            e.releaseRecorder();
        }
        pauseAudio();
        if (captureListener != null) {
            captureListener.onSegmentsChanged(false);
        }
    }

    public void stopRecording() {
        pauseRecording();
    }

    /** Drops the last segment and rewinds the clock and the music to where it began. */
    public void seekToLastSegment() {
        if (captureInfo == null) {
            return;
        }
        CaptureInfo.CREATOR.removeLastSegment(captureInfo);
        List<CaptureSegmentInfo> segments = segments();
        // The clock goes back to the end of the new last segment, or to 0 when none is left, and
        // the music follows it.
        playbackTime = segments.isEmpty() ? 0L : segments.get(segments.size() - 1).endTimeMs;
        captureInfo.getVideoInfo().setDurationMs(playbackTime);
        seekBgm(bgmStartMs + playbackTime);
        if (captureListener != null) {
            // The ghost picture becomes the new last segment's picture, or null when the list is
            // empty.
            captureListener.onGhostPictureReady(segments.isEmpty() ? null : segments.get(segments.size() - 1).ghostPicturePath);
            captureListener.onSegmentsChanged(segments.isEmpty());
        }
    }

    /** Deletes every segment. */
    public void deleteSegment() {
        if (captureInfo != null) {
            CaptureInfo.CREATOR.clearSegments(captureInfo);
            captureInfo.getVideoInfo().setDurationMs(0L);
        }
        playbackTime = 0L;
        if (captureListener != null) {
            captureListener.onGhostPictureReady(null);
            captureListener.onSegmentsChanged(true);
        }
    }

    public void clearRecord() {
        deleteSegment();
        // The music goes back to its trim start, since the recording starts again at 0.
        resetAudioSeek();
        if (captureListener != null) {
            captureListener.onClearFinished();
        }
    }

    public void cancelCapture() {
        // Recording stops first, so the engine recorder is released before the segments are
        // dropped.
        stopRecording();
        clearRecord();
    }

    public void stopCapture() {
        stopRecording();
        // Both players are released and nulled, but the segments stay in the CaptureInfo.
        releasePlayer(bgmPlayer);
        bgmPlayer = null;
        releasePlayer(dittoPlayer);
        dittoPlayer = null;
        stopPreview();
    }

    /** Joins the segments into the draft video, off the main thread. */
    public void saveVideo() {
        final CaptureInfo info = captureInfo;
        if (info == null) {
            notifyVideoError(new IllegalStateException("No capture"));
            return;
        }
        final List<String> paths = new ArrayList<>();
        // Only segment files that exist are kept; missing ones are skipped without an error.
        for (CaptureSegmentInfo segment : segments()) {
            if (FileUtils2.isFile(segment.videoOutputPath)) {
                paths.add(segment.videoOutputPath);
            }
        }
        final String draftPath = info.getVideoInfo().getDraftPath();
        // The paths, the draft path and the duration are taken on the calling thread; the worker
        // uses only these.
        info.getVideoInfo().setDurationMs(playbackTime);
        new Thread(() -> {
            try {
                if (paths.isEmpty() || draftPath == null) {
                    throw new FileNotFoundException("No recorded segment");
                }
                // A single file is copied as it is; two or more are joined by muxing.
                if (paths.size() == 1) {
                    if (!FileUtils2.copyFile(paths.get(0), draftPath)) {
                        throw new FileNotFoundException(draftPath);
                    }
                } else {
                    joinSegments(paths, draftPath);
                }
                // Runs on the capture-save thread, as does the error path below.
                if (captureListener != null) {
                    captureListener.onVideoSaved(draftPath);
                }
            } catch (Exception e) {
                notifyVideoError(e);
            }
        }, "capture-save").start();
    }

    private void notifyVideoError(Exception exception) {
        if (captureListener != null) {
            captureListener.onVideoError(exception);
        }
    }

    /** Appends the tracks of each file after those of the previous ones. */
    private static void joinSegments(List<String> paths, String outputPath) throws Exception {
        // The muxer is made before the try, so if its constructor fails there is nothing to clean
        // up.
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaExtractor current = null;
        boolean joined = false;
        try {
            // Muxer tracks are keyed by MIME type and come only from the first file; tracks of a
            // later file with any other MIME type are skipped.
            Map<String, Integer> muxerTracks = new HashMap<>();
            MediaExtractor first = new MediaExtractor();
            current = first;
            first.setDataSource(paths.get(0));
            for (int i = 0; i < first.getTrackCount(); i++) {
                MediaFormat format = first.getTrackFormat(i);
                muxerTracks.put(format.getString(MediaFormat.KEY_MIME), muxer.addTrack(format));
            }
            first.release();
            current = null;
            // The muxer must start after all tracks are added and before any sample is written.
            muxer.start();
            // Every sample must fit in this 1 MiB buffer, which is reused for each read.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long offsetUs = 0L;
            for (String path : paths) {
                MediaExtractor extractor = new MediaExtractor();
                current = extractor;
                extractor.setDataSource(path);
                long lastUs = 0L;
                // Tracks are copied one after another, each read to its end before the next is
                // selected.
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    Integer track = muxerTracks.get(extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME));
                    if (track == null) {
                        continue;
                    }
                    extractor.selectTrack(i);
                    int size;
                    while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                        // Sample times are shifted by the summed length of the earlier files.
                        info.set(0, size, offsetUs + extractor.getSampleTime(), extractor.getSampleFlags());
                        lastUs = Math.max(lastUs, extractor.getSampleTime());
                        muxer.writeSampleData(track, buffer, info);
                        extractor.advance();
                    }
                    extractor.unselectTrack(i);
                }
                extractor.release();
                current = null;
                // The next file starts 1000 µs after this one's last sample: if the first file
                // ends at 2,000,000 µs, the second file's samples begin at 2,001,000 µs.
                offsetUs += lastUs + 1000L;
            }
            muxer.stop();
            joined = true;
        } finally {
            // current holds the extractor that was open when a failure happened, so finally
            // releases it exactly once.
            if (current != null) {
                current.release();
            }
            muxer.release();
            // The output file is deleted when the join did not finish.
            if (!joined) {
                new File(outputPath).delete();
            }
        }
    }

    // ---- background music ----

    /** Uses the given music (null removes it) and prepares it for playing. */
    public void applyBgmModel(CaptureAudioModel model) throws Exception {
        if (captureInfo != null) {
            // The model is stored even when its file is missing; in that case no player is made.
            captureInfo.getVideoInfo().setBgmModel(model);
        }
        releasePlayer(bgmPlayer);
        bgmPlayer = null;
        // With no usable model, the trim range keeps its previous values.
        if (model == null || model.getPath() == null || !new File(model.getPath()).exists()) {
            return;
        }
        bgmStartMs = model.getTrimStartMs();
        bgmEndMs = model.getTrimEndMs();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(model.getPath());
            // The end of the music counts only while recording, and the listener learns of it
            // through onPlayEnd.
            player.setOnCompletionListener(mp -> {
                if (recording && captureListener != null) {
                    captureListener.onPlayEnd();
                }
            });
            // prepare is synchronous, so the player can seek and start as soon as this method
            // returns.
            player.prepare();
        } catch (Exception e) {
            // On failure the new player is released and the error is rethrown; bgmPlayer stays
            // null.
            releasePlayer(player);
            throw e;
        }
        bgmPlayer = player;
    }

    public void setBgmLoopRange(long startMs, long endMs, boolean loop, boolean save) {
        bgmStartMs = startMs;
        bgmEndMs = endMs;
        bgmLoop = loop;
        if (bgmPlayer != null) {
            bgmPlayer.setLooping(loop);
        }
        // With save set, the new range is also written to the stored music model.
        if (save && captureInfo != null && captureInfo.getVideoInfo().getBgmModel() != null) {
            captureInfo.getVideoInfo().getBgmModel().setTrimStartMs(startMs);
            captureInfo.getVideoInfo().getBgmModel().setTrimEndMs(endMs);
        }
    }

    /** Puts the music back where the recording stands. */
    public void restoreAudioPosition() {
        // Pausing first keeps the music still at the new position.
        pauseAudio();
        seekBgm(bgmStartMs + playbackTime);
    }

    public void resetBgmVolume() {
        if (bgmPlayer != null) {
            bgmPlayer.setVolume(1f, 1f);
        }
    }

    public void rewindAudio() {
        seekBgm(bgmStartMs);
    }

    public void resetAudioSeek() {
        seekBgm(bgmStartMs);
    }

    public void playAudio() {
        // Both players start together, so the ditto video stays in step with the music.
        if (bgmPlayer != null && !bgmPlayer.isPlaying()) {
            bgmPlayer.start();
        }
        if (dittoPlayer != null && !dittoPlayer.isPlaying()) {
            dittoPlayer.start();
        }
    }

    public void pauseAudio() {
        if (bgmPlayer != null && bgmPlayer.isPlaying()) {
            bgmPlayer.pause();
        }
        if (dittoPlayer != null && dittoPlayer.isPlaying()) {
            dittoPlayer.pause();
        }
    }

    /** The music follows the recording speed: slow motion plays it faster and the reverse. */
    public void applyPlaybackSpeed() {
        // The factor is inverted: a factor of 2 sets the music speed to 0.5.
        bgmSpeed = 1f / SpeedMapper.toSpeedFactor(speedIndex);
        // setPlaybackParams needs API 23. On older devices, and when the call fails, the speed is
        // only kept in bgmSpeed.
        if (bgmPlayer != null && android.os.Build.VERSION.SDK_INT >= 23) {
            try {
                bgmPlayer.setPlaybackParams(bgmPlayer.getPlaybackParams().setSpeed(bgmSpeed));
            } catch (RuntimeException e) {
                LogUtils.errorWithCause("applyPlaybackSpeed", e);
            }
        }
    }

    private void seekBgm(long positionMs) {
        // A trim end of zero or less means there is no upper limit.
        long end = bgmEndMs > 0 ? bgmEndMs : Long.MAX_VALUE;
        // The target is the lower of the two values: a start of 3000 plus 5000 recorded, with an
        // end of 7000, seeks to 7000.
        int targetMs = (int) Math.min(positionMs, end);
        if (bgmPlayer != null) {
            bgmPlayer.seekTo(targetMs);
        }
        // The ditto video seeks to the same position as the music.
        if (dittoPlayer != null) {
            dittoPlayer.seekTo(targetMs);
        }
    }

    // ---- ditto video ----

    /** Plays the ditto video (the music model's file) on the given surface. */
    public void setPreviewSurface(Surface surface, int width, int height) throws Exception {
        CaptureAudioModel model = captureInfo == null ? null : captureInfo.getVideoInfo().getBgmModel();
        // The ditto video is the music model's own file; without that file nothing plays.
        if (model == null || model.getPath() == null || !new File(model.getPath()).exists()) {
            return;
        }
        if (dittoPlayer == null) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(model.getPath());
                // Muted; the sound comes from bgmPlayer, which reads the same model path.
                player.setVolume(0f, 0f);
                player.setSurface(surface);
                player.prepare();
            } catch (Exception e) {
                releasePlayer(player);
                throw e;
            }
            dittoPlayer = player;
            if (captureListener != null) {
                // onPlayReady fires only once, when the player is first made; later calls just
                // move it to the new surface.
                captureListener.onPlayReady(player.getDuration(), player.getVideoWidth(), player.getVideoHeight());
            }
        } else {
            dittoPlayer.setSurface(surface);
        }
    }

    public boolean hasDittoVideo() {
        return dittoPlayer != null;
    }

    private List<CaptureSegmentInfo> segments() {
        // Without a CaptureInfo, a new empty list is returned, so changes to it are lost, but
        // isEmpty and loops still work.
        return captureInfo == null ? new ArrayList<>() : captureInfo.getVideoInfo().getSegments();
    }

    private static void releasePlayer(MediaPlayer player) {
        if (player != null) {
            try {
                // A RuntimeException from release is ignored.
                player.release();
            } catch (RuntimeException ignored) {
                // already released
            }
        }
    }
}
