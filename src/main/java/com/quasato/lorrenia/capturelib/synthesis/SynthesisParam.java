/*
 * Holds the inputs for one synthesis run: output directory, source video, final output path,
 * transcoding flag, mix duration, accompaniment and vocal models, and a vocal denoise flag.
 * SynthesisRunner reads these values to choose its pipeline branch. BgmMixerController reads the
 * duration, both models and the denoise flag.
 */
package com.quasato.lorrenia.capturelib.synthesis;

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel;

import java.io.File;

public class SynthesisParam {

    // 输出目录，用于生成混音、转码文件
    private String outputDir;
    // 合成使用的视频文件
    private String videoPath;
    // 最终输出的合成文件
    private String outputPath;
    // 是否需要转码
    private boolean needTranscoding;
    // 合成时长
    private long durationMs;

    /**
     * Either model may be null. The runner and the mixer each test a model's path for an existing
     * file before they use the track.
     */
    private CaptureAudioModel accModel;
    private CaptureAudioModel vocalModel;
    /**
     * Read through isVocalDenoise. The mixer applies it only when a vocal track is present.
     */
    private boolean denoiseVocal;

    public String getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(String curDirPath) {
        this.outputDir = curDirPath;
    }


    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputFilePath) {
        this.outputPath = outputFilePath;
    }


    public boolean isNeedTranscoding() {
        return needTranscoding;
    }

    public void setNeedTranscoding(boolean needTranscoding) {
        this.needTranscoding = needTranscoding;
    }

    public long getDurationMs() {
        return durationMs;
    }

    /**
     * 合成文件需要的时间长度
     */
    public void setDurationMs(long neededDuration) {
        this.durationMs = neededDuration;
    }

    public CaptureAudioModel getAccModel() {
        return accModel;
    }

    public void setAccModel(CaptureAudioModel accAudioModel) {
        this.accModel = accAudioModel;
    }

    public CaptureAudioModel getVocalModel() {
        return vocalModel;
    }

    public void setVocalModel(CaptureAudioModel vocalAudioModel) {
        this.vocalModel = vocalAudioModel;
    }

    /**
     * 判断参数里是否有可用的音频文件
     *
     * @return 伴奏或人声任一音频文件存在时返回true，否则false
     */
    public boolean hasMissingAudio() {
        // Returns true when at least one of the two files exists, and false only when both are
        // missing. Example: accModel is null and the vocal file is on disk, so
        // isModelMissing(vocalModel) is false and the method returns true. SynthesisRunner takes
        // its mixing branch on true.
        return !isModelMissing(accModel) || !isModelMissing(vocalModel);
    }

    /**
     * A model counts as missing when it is null, has no path, or its path does not exist on disk.
     * The checks short-circuit, so the File is built only from a non-null path.
     */
    private boolean isModelMissing(CaptureAudioModel model) {
        return model == null || model.getPath() == null || !new File(model.getPath()).exists();
    }

    public boolean isVocalDenoise() {
        return denoiseVocal;
    }

    public void setVocalDenoise(boolean vocalNeedDenoise) {
        this.denoiseVocal = vocalNeedDenoise;
    }

}
