/*
 * Runs an audio and video synthesis pipeline on the calling thread and returns the outcome.
 * Depending on which audio files exist and whether transcoding is set, it mixes accompaniment and
 * vocal to WAV, encodes to M4A, muxes audio into the video, or copies the video unchanged. One
 * SynthesisResult passes through the stages: each stage resets it first, and a later stage runs
 * only when the earlier one succeeded. Stage progress is mapped onto one 0 to 100 scale, and the
 * fixed-name temporary files are deleted at the end.
 */
package com.quasato.lorrenia.capturelib.synthesis;

import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.audio.AudioConverter;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AssembleListener;
import com.lorrenia.quasato.common.ProgressCallback;
import com.lorrenia.quasato.controller.WavToM4aConverter;
import com.lorrenia.quasato.muxer.AudioMuxer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 合成音视频的任务.
 * 音频的合成使用{@link BgmMixerController}混音，
 * wav 转码为 m4a 时使用{@link WavToM4aConverter}，
 * 使用{@link AudioMuxer}将音频混合到视频中，输出视频
 */
public class SynthesisRunner {
    private SynthesisParam param;

    /**
     * May be null. Every stage checks it before reporting progress.
     */
    private ProgressCallback progressCallback;
    /**
     * Start of the current stage's share of the 0 to 100 scale: 0 for mixing, 40 for encoding and
     * 90 for muxing.
     */
    private int progressBase = 0;

    /**
     * Longest wait for each stage that uses a latch (mixing and muxing), counted separately for
     * each stage.
     */
    private long timeoutSeconds = 600L;

    public SynthesisRunner(SynthesisParam param) {
        this.param = param;
    }

    /**
     * Blocks until the chosen branch finishes, because the mixing and muxing stages wait on
     * latches.
     */
    public SynthesisResult run(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        return runPipeline();
    }

    /**
     * 按合成流程执行操作
     */
    private SynthesisResult runPipeline() {
        // The first branch runs when either the accompaniment file or the vocal file exists.
        SynthesisResult pipelineResult = new SynthesisResult();
        // 有错误不会往下走
        if (param.hasMissingAudio()) {
            // 混音
            synthesizeBgm(pipelineResult);
            // encodeVocal's argument is read from the result before encodeVocal resets it, so the
            // mix path survives the reset. The same holds for mixAudioVideo below.
            if (pipelineResult.isSucceeded()) {
                // 转码
                encodeVocal(new File(pipelineResult.getResult()), pipelineResult);
                if (pipelineResult.isSucceeded()) {
                    // 合成视频
                    mixAudioVideo(pipelineResult.getResult(), param.getVideoPath(), pipelineResult);
                }
            }
        } else if (param.isNeedTranscoding()) {
            // 转码
            if (param.getVocalModel() == null || param.getVocalModel().getPath() == null)
                pipelineResult.setError(new CaptureSynthesisException(101, "encodeVocalFile::audio file not exists!"));
            else
                encodeVocal(new File(param.getVocalModel().getPath()), pipelineResult);
            // In the transcoding branch, the result comes either from encodeVocal or from the
            // error 101 set for a null vocal model or path. Muxing runs only when encoding
            // succeeded.
            if (pipelineResult.isSucceeded()) {
                // 合成视频
                mixAudioVideo(pipelineResult.getResult(), param.getVideoPath(), pipelineResult);
            }
        } else {
            // 没配置的转码，但是文件存在，也需要合成
            // 没配置的转码，文件不存在的，直接输出视频;
            // 只有vocal又不转码
            if (param.getVocalModel() == null || param.getVocalModel().getPath() == null) {
                // Third branch: no usable track and no transcoding. A null vocal model or path
                // ends the run with error 102.
                pipelineResult.setError(new CaptureSynthesisException(102, "Vocal and vocal.path must not be null"));
            } else {
                // When the vocal file is present, it is muxed as it is, without encoding.
                if (new File(param.getVocalModel().getPath()).exists()) {
                    // 合成视频，只有vocal
                    mixAudioVideo(param.getVocalModel().getPath(), param.getVideoPath(), pipelineResult);
                } else {
                    // 没有录有人声，也没有配置acc
                    LogUtils.debug("Audio File not exist, copy origin video file to output file.");
                    // With no audio to add, the source video is copied to the output path. The
                    // result then holds that path or an error 102.
                    boolean copyResult = FileUtils2.copyFile(param.getVideoPath(), param.getOutputPath());
                    pipelineResult.setSucceeded(copyResult);
                    if (copyResult)
                        pipelineResult.setResult(param.getOutputPath());
                    else
                        pipelineResult.setError(new CaptureSynthesisException(102,
                                "Copy video file without audio failed"));
                }
            }

        }
        // Runs on every path through the method, whatever the outcome.
        deleteTempFiles();
        return pipelineResult;

    }

    /**
     * Waits until the mixer reports success or error, until prepareMix or start throws, or until
     * the timeout ends. Every failure of this stage uses error code 100.
     */
    private void synthesizeBgm(final SynthesisResult pipelineResult) {
        progressBase = 0;
        pipelineResult.reset();
        // The mixer reports through callbacks, and the latch makes this method wait for the first
        // success or error.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            BgmMixerController controller = new BgmMixerController();
            controller.prepareMix(param);
            controller.start(new AssembleListener() {
                @Override
                public void onSuccess(String outputFilePath) {
                    pipelineResult.setSucceeded(true);
                    pipelineResult.setResult(outputFilePath);
                    countDownLatch.countDown();
                }

                @Override
                public void onProgress(int percentage) {
                    // Mixing fills 0 to 40 of the scale. Example: 50 percent gives 0 + 50 * 0.4 =
                    // 20.
                    if (progressCallback != null)
                        progressCallback.onProgress((int) (progressBase + (percentage * 0.4f)));
                }

                @Override
                public void onError(int errorCode) {
                    pipelineResult.setError(new CaptureSynthesisException(100,
                            "synthesisBGM : error code = " + errorCode));
                    countDownLatch.countDown();
                }
            });
        } catch (SMAudioException e) {
            e.printStackTrace();
            pipelineResult.setError(new CaptureSynthesisException(100,
                    "synthesisBGM : " + e.getMessage()));
            // Releases the wait at once when prepareMix or start throws. The result then is not
            // succeeded and carries the exception's message as its error.
            countDownLatch.countDown();
        }
        boolean timeOut = false;
        try {
            // await returns false on timeout, so timeOut is true only when nothing released the
            // latch within 600 seconds.
            timeOut = !countDownLatch.await(timeoutSeconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            pipelineResult.setError(new CaptureSynthesisException(100,
                    "synthesisBGM await InterruptedException!"));
        }

        if (timeOut) {
            pipelineResult.setError(new CaptureSynthesisException(100,
                    "synthesisBGM time out!"));
        }
    }

    /**
     * Encodes the given file to vocal.m4a in the output directory and uses error code 101 on
     * failure. This stage has no latch; the result is read once convertSync returns.
     */
    private void encodeVocal(final File needEncodeFile, final SynthesisResult pipelineResult) {
        progressBase = 40;
        pipelineResult.reset();
        if (needEncodeFile.exists()) {
            final File encodeVocalFile = new File(param.getOutputDir(), "vocal.m4a");
            WavToM4aConverter encodeController = new WavToM4aConverter(needEncodeFile.getAbsolutePath(), encodeVocalFile.getAbsolutePath());
            encodeController.setListener(new AudioConverter.ConvertListener() {
                @Override
                public void onProgress(int progress) {
                    // Encoding fills 40 to 90 of the scale. Example: 50 percent gives 40 + 50 *
                    // 0.5 = 65.
                    if (progressCallback != null)
                        progressCallback.onProgress((int) (progressBase + (progress * 0.5f)));
                }

                @Override
                public void onDone() {
                    pipelineResult.setSucceeded(true);
                    pipelineResult.setResult(encodeVocalFile.getAbsolutePath());
                }

                @Override
                public void onError(String message) {
                    pipelineResult.setError(new CaptureSynthesisException(101, message));
                }
            });
            encodeController.convertSync();
        } else {
            pipelineResult.setError(new CaptureSynthesisException(101, "encodeVocalFile::audio file not exists!"));
        }
    }

    /**
     * Checks that the audio file exists, then the video file, and only then starts muxing into the
     * param's output path. Every failure of this stage uses error code 102.
     */
    private void mixAudioVideo(final String audioFilePath, final String videoPath, final SynthesisResult pipelineResult) {
        progressBase = 90;
        pipelineResult.reset();
        File audioFile = new File(audioFilePath);
        if (audioFile.exists()) {
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                final File outputFile = new File(param.getOutputPath());
                AudioMuxer mMuxerController = new AudioMuxer(outputFile.getAbsolutePath());
                mMuxerController.setListener(new AudioMuxer.MuxListener() {
                    @Override
                    public void onProgress(int progress) {
                        if (progressCallback != null) {
                            // Muxing fills the last 90 to 100 of the scale. Example: 50 percent
                            // gives 90 + 50 * 0.1 = 95.
                            progressCallback.onProgress((int) (progressBase + (progress * 0.1f)));
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        pipelineResult.setSucceeded(true);
                        pipelineResult.setResult(result);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onError(int error) {
                        pipelineResult.setError(new CaptureSynthesisException(102,
                                "mixAudioVideo::mix error : " + error));
                        countDownLatch.countDown();
                    }
                });
                // The listener is set before muxing starts, so the success or error callback can
                // release the latch below.
                mMuxerController.muxStreams(videoPath, audioFilePath);

                boolean timeOut = false;
                try {
                    timeOut = !countDownLatch.await(timeoutSeconds, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    pipelineResult.setError(new CaptureSynthesisException(102,
                            "mixAudioVideo await InterruptedException!"));
                }

                if (timeOut) {
                    pipelineResult.setError(new CaptureSynthesisException(102,
                            "mixAudioVideo time out!"));
                }
            } else {
                pipelineResult.setError(new CaptureSynthesisException(102, "mixAudioVideo::video file not exists!"));
            }
        } else {
            pipelineResult.setError(new CaptureSynthesisException(102, "mixAudioVideo::audio file not exists!"));
        }
    }

    /**
     * These names match the ones used by BgmMixerController and encodeVocal. File.delete returns
     * false without throwing when a file is absent, so this also runs cleanly after branches that
     * made no temporary files.
     */
    private void deleteTempFiles() {
        // 删除转码文件
        File encodeVocalFile = new File(param.getOutputDir(), "vocal.m4a");
        encodeVocalFile.delete();
        // 删除混音文件
        File synthesisFile = new File(param.getOutputDir(), "bgm_mixer.wav");
        synthesisFile.delete();
    }

}
