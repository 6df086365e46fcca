/*
 * Joins a video file and an audio file into one output file by running an FFmpeg stream-copy
 * command, and reports through MuxListener. muxStreams checks that both inputs exist and deletes
 * any existing output before it runs the command. The command's asynchronous callback then reports
 * progress 100 and the output path, or an error code. stop clears the running flag and stops
 * whichever worker fields are set.
 */
package com.lorrenia.quasato.muxer;

import android.util.Log;

import com.lorrenia.quasato.audio.AudioController;
import com.lorrenia.quasato.ffmpeg.FFmpegUtils;
import com.lorrenia.quasato.util.FileUtils;

import java.io.File;

public class AudioMuxer implements AudioController{
    private static final String TAG = AudioMuxer.class.getSimpleName();

    private volatile boolean running = true;

    private int trackIndex = -1;

    private String outputPath;
    private MediaMuxerWrapper muxer;

    private MuxerWorker worker;
    private ExtractorWorker audioWorker;

    private boolean videoReady = false;

    private boolean audioReady = false;

    private MuxListener listener;

    public void setListener(MuxListener muxerListener) {
        listener = muxerListener;
    }

    public interface MuxListener {
        public void onProgress(int progress);

        public void onSuccess(String outputPath);

        public void onError(int errorCode);
    }

    public AudioMuxer(String outputMuxerPath) {
        outputPath = outputMuxerPath;
        muxer = new MediaMuxerWrapper(outputMuxerPath);
    }

    /**
     * Error codes passed to onError: 4 for a missing video file, 5 for a missing audio file, 8 for
     * no output path, and 10 when the command fails.
     */
    public void muxStreams(final String videoPath, String audioPath) {
        Log.d(TAG, "startMuxerByFFmpeg()"
                + "\n -- muxerOutputFilePath: " + outputPath
                + "\n -- videoPath: " + videoPath
                + "\n -- audioPath: " + audioPath);

        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            if (listener != null) {
                listener.onError(4);
            }
            return;
        }

        File audioFile = new File(audioPath);
        if (!audioFile.exists()) {
            if (listener != null) {
                listener.onError(5);
            }
            return;
        }
        if (outputPath == null) {
            listener.onError(8);
            return;
        }
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
            // The output is removed first, so the command writes a new file rather than meeting an
            // existing one.
            FileUtils.deleteFile(outputFile);
        }
        // -c copy copies both streams without re-encoding, e.g. "-i in.mp4 -i in.aac -c copy
        // out.mp4".
        String cmd = String.format("-i %s -i %s -c copy %s", videoPath, audioPath, outputPath);
        Log.d(TAG, "cmd:" + cmd);
        FFmpegUtils.getInstance().executeCommand(cmd, new FFmpegUtils.CommandListener() {

            @Override
            public void onFinished(boolean result) {
                // With no listener set, the result is dropped without being logged.
                if (listener != null) {
                    Log.d(TAG, "" + result);
                    if (result) {
                        // Progress is reported only once, as 100 on success; output lines from the
                        // command are just logged.
                        listener.onProgress(100);
                        listener.onSuccess(outputPath);
                    } else {
                        listener.onError(10);
                    }
                }
            }

            @Override
            public void onOutputLine(boolean complete, String line) {

                Log.d(TAG, "progress_" + complete + ":" + line);
            }

        });
    }

    @Override
    public void stop() {
        // Only the running flag and the two worker fields are touched here; a command already
        // passed to FFmpegUtils is not addressed.
        Log.d(TAG, "manual stop");
        running = false;
        if (worker != null) {
            worker.stop();
        }
        if (audioWorker != null) {
            audioWorker.stop();
        }
    }

}
