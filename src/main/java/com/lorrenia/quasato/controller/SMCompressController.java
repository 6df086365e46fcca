/*
 * Builds a final recording from a vocal file and an instrumental file in up to three blocking
 * steps: mix the two, convert the mix to m4a, then, for video recordings, mux that audio with the
 * video. Each step waits on a CountDownLatch for its listener callback for at most mMaxWaitTime
 * seconds and fills a CompressResponse whose cancelable slot may hold a controller for
 * releaseResponse to stop. The first compress call also starts a separate conversion of the raw
 * vocal file, whose result getVoicePath waits for. Instances are kept in a static id map and can
 * be restored from JSON.
 */
package com.lorrenia.quasato.controller;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.audio.AudioController;
import com.lorrenia.quasato.audio.AudioConverter;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AssembleListener;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.muxer.AudioMuxer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SMCompressController {

    private static final String TAG = SMCompressController.class.getSimpleName();
    /**
     * value is the key Gson writes; the alternate d is also accepted when reading, and the other
     * annotated fields work the same way with their letters.
     */
    @SerializedName(alternate = {"d"}, value = "mSMRecordEntry") @Keep private SMParams mSMRecordEntry;
    /* 返回参数 */
    @Keep private String mPathVoice = null;
    /**
     * Receives overall progress from the three step listeners; fromJson fills it with a listener
     * that ignores progress.
     */
    @Keep private ProgressListener mProgressListener;
    @SerializedName(alternate = {"c"}, value = "mInstanceId") @Keep private long mInstanceId;
    /**
     * Registry behind getInstance, keyed by the id passed to setInstanceId, so a controller can be
     * found again by id from anywhere.
     */
    private static final LongSparseArray<SMCompressController> INSTANCES = new LongSparseArray<>();
    /**
     * Seconds each blocking wait may take: unbounded in practice when saving locally, 600
     * otherwise.
     */
    @SerializedName(alternate = {"h"}, value = "mMaxWaitTime") @Keep private long mMaxWaitTime;

    /**
     * converting将人声转码到voice_as.m4a的任务数
     */
    @Keep private CountDownLatch mVoiceLatch;
    /*进度条值*/
    @SerializedName(alternate = {"i"}, value = "mProgressRatioEveryStep") @Keep
    private float mProgressRatioEveryStep = 1.0F;

    /**
     * Set by the first compress call so later calls do not start the vocal conversion again;
     * volatile makes the write visible to other threads.
     */
    @SerializedName(alternate = {"j"}, value = "isConvertVoiceStart") @Keep private volatile boolean isConvertVoiceStart = false;

    public SMCompressController(SMParams recordEntry, boolean isSaveLocal) {
        if (isSaveLocal) {
            // TimeUnit conversion saturates rather than overflowing, so await with Long.MAX_VALUE
            // seconds waits indefinitely in practice.
            this.mMaxWaitTime = Long.MAX_VALUE;
        } else {
            this.mMaxWaitTime = 600L;
        }
        this.mSMRecordEntry = recordEntry;
        LogUtils2.error(TAG, recordEntry.toString());
    }

    public SMParams getRecordEntry() {
        return mSMRecordEntry;
    }

    public static SMCompressController getInstance(long instanceId) {
        return INSTANCES.get(instanceId);
    }

    /**
     * 如果创建或者取消，需要相应更新的INSTANCES表
     */
    public void setInstanceId(long instanceId) {
        // -1 removes the mapping under the current id; any other id adds a mapping without
        // removing the one under a previous id.
        if (instanceId == -1) {
            INSTANCES.remove(mInstanceId);
        } else {
            INSTANCES.put(instanceId, this);
        }
        this.mInstanceId = instanceId;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    public interface ProgressListener {
        /**
         * 简单进度返回
         */
        void onProgress(int progress);
    }

    /**
     * Blocks the calling thread through each stage in turn and returns the first failing response,
     * or the last successful one.
     */
    public CompressResponse compress() {
        //开始将人声源文件转码变成voice_as.m4a
        if (!this.isConvertVoiceStart) {
            this.isConvertVoiceStart = true;
            // The latch is created before convertVoice starts, so its callbacks always have a
            // latch to count down and getVoicePath has one to wait on.
            mVoiceLatch = new CountDownLatch(1);
            String path = mSMRecordEntry.getVocalParam().getPath();
            convertVoice(path);
        }

        long startTime = System.currentTimeMillis();
        CompressResponse response;
        String finalFile;

        //    有视频时分三步，否则两步
        if (mSMRecordEntry.isVideoRecordType()) {
            // Each step's progress is scaled by this ratio after adding 100 per earlier step: with
            // video, conversion at 50 gives (50 + 100) × 0.33333334 = 50; without video it gives
            // (50 + 100) × 0.5 = 75.
            mProgressRatioEveryStep = 0.33333334F;
        } else {
            mProgressRatioEveryStep = 0.5F;
        }

        //    开始混音
        response = assembleOnline();

        if (response.isSuccess()) {
            finalFile = response.getFilePath();
            // The mixer's output path becomes the converter's input.
            response = convertOnline(finalFile);

            if (response.isSuccess()) {

                //    有视频时再与视频进行muxer
                if (mSMRecordEntry.isVideoRecordType()) {
                    finalFile = response.getFilePath();
                    // Muxes the converted audio with the recorded video; on failure the response
                    // is returned at once, skipping the existence check and onCompressFinished.
                    response = mixOnline(finalFile);
                    if (!response.isSuccess()) {
                        return response;
                    }
                }

                finalFile = response.getFilePath();
                // Covers a stage that reports success without leaving a file at the returned path.
                if (response.isSuccess() && !new File(finalFile).exists()) {
                    response.setSuccess(false);
                    response.setFilePath(null);
                    String errMsg = "compress failure::the final output file is not exists!!-->" + finalFile;
                    LogUtils2.error(TAG, errMsg);
                    response.setErrMsg(errMsg);
                }

                // Reached whenever conversion and any mux succeeded, including when the check
                // above has just marked the response as failed.
                onCompressFinished();
                LogUtils2.warn(TAG, "compose time:" + (System.currentTimeMillis() - startTime) + " path: " + finalFile);
            }

        }
        return response;
    }

    /*得到人声转码后的路径*/
    public String getVoicePath() {
        try {
            if (mVoiceLatch != null) {
                // The boolean from await is not checked: after a timeout this returns whatever
                // mPathVoice holds then, which stays null until onDone sets it unless fromJson
                // restored a value.
                mVoiceLatch.await(this.mMaxWaitTime, TimeUnit.SECONDS);
            } else {
                // Without a latch no conversion was started on this instance, so the expected
                // output path is built without checking that the file exists.
                mPathVoice = new File(mSMRecordEntry.getCurRecordDir(), "audio_voice_as.m4a").getAbsolutePath();
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored and no path is returned.
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        return mPathVoice;
    }

    private CompressResponse assembleOnline() {
        LogUtils2.debug(TAG, "onlineAssemble start!");
        // Final so the anonymous listener can fill it in; the countDown and await pair makes the
        // callback's writes visible to this thread after the wait.
        final CompressResponse smCompressResponse = new CompressResponse();

        //判断原始文件是否存在
        File voiceFile = new File(mSMRecordEntry.getVocalParam().getPath());
        if (!voiceFile.exists()) {
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineAssemble failure::voice file not exists!!!");
            return smCompressResponse;
        }

        final File instrumentalFile = new File(mSMRecordEntry.getAacSourceParam().getPath());
        if (!instrumentalFile.exists()) {
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineAssemble failure::instrumental file not exists!!!");
            return smCompressResponse;
        }

        // Counted down by onError, onSuccess or the exception path below; the wait further down
        // returns once it reaches zero.
        final CountDownLatch cdl = new CountDownLatch(1);
        final long startTime = System.currentTimeMillis();
        AudioMixController mixerController = null;
        boolean isTimeout = false;
        try {
            mixerController = new AudioMixController();
            mixerController.init(mSMRecordEntry);

            //通过AssembleListener监听返回结果
            mixerController.startMixing(new AssembleListener() {
                @Override
                public void onError(int errCode) {
                    LogUtils2.error(TAG, "onlineAssemble, error code: " + errCode + ", time = " + (System.currentTimeMillis() - startTime));
                    smCompressResponse.setSuccess(false);
                    smCompressResponse.setErrMsg("onlineAssemble failure::" + errCode + "fileSize = "
                            + voiceFile.length() + "--" + instrumentalFile.length());
                    cdl.countDown();
                }

                @Override
                public void onSuccess(String filePath) {
                    LogUtils2.debug(TAG, "onlineAssemble, output path: " + filePath + ", time = " + (System.currentTimeMillis() - startTime));
                    smCompressResponse.setSuccess(true);
                    smCompressResponse.setFilePath(filePath);
                    cdl.countDown();
                }

                @Override
                public void onProgress(int i) {
                    LogUtils2.warn(TAG, "onlineAssemble, progress: " + i);
                    if (mProgressListener != null) {
                        // Mixing is the first step, so its progress is scaled with no offset.
                        mProgressListener.onProgress((int) (i * mProgressRatioEveryStep));
                    }
                }

            });

        } catch (SMAudioException e) {
            e.printStackTrace();
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineAssemble exception : " + e.toString());
            cdl.countDown();
            // mixerController is still null if its constructor threw, so stop runs only when init
            // or startMixing failed.
            if (mixerController != null) {
                mixerController.stop();
            }
            return smCompressResponse;
        }

        try {
            long timeOutTimeSec = this.mMaxWaitTime;
            if (!cdl.await(timeOutTimeSec, TimeUnit.SECONDS)) {
                isTimeout = true;
            }
        } catch (InterruptedException e) {
            LogUtils2.error(TAG, "onlineAssemble, InterruptedException: " + e.toString());
            e.printStackTrace();
            // On interrupt the mixer is not stopped but handed to the response so releaseResponse
            // can stop it; isTimeout stays false on this path.
            smCompressResponse.setCancelable(mixerController);
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineAssemble await InterruptedException!");
        }

        if (isTimeout) {
            // A timeout stops the mixer directly instead of leaving it for releaseResponse.
            mixerController.stop();
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineAssemble time out!" + "fileSize = "
                    + voiceFile.length() + "--" + instrumentalFile.length());
        }
        return smCompressResponse;
    }

    private CompressResponse convertOnline(String mixerFile) {
        final CompressResponse smCompressResponse = new CompressResponse();

        //判断onlinemixer生成的文件是否存在
        File file = new File(mixerFile);
        if (!file.exists()) {
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineConvert failure::src file not exists!!!" + mixerFile);
            return smCompressResponse;
        }

        final CountDownLatch cdl = new CountDownLatch(1);

        // The output name is fixed within the current record directory, so every run in the same
        // directory targets the same path.
        File dst = new File(this.mSMRecordEntry.getCurRecordDir(), "audio_mixer_on.m4a");
        final String output = dst.getAbsolutePath();
        WavToM4aConverter smWavToM4aController = new WavToM4aConverter(mixerFile, dst.getAbsolutePath());
        smWavToM4aController.setListener(new AudioConverter.ConvertListener() {
            @Override
            public void onProgress(int percentage) {

                LogUtils2.warn(TAG, "onlineConvert, progress: " + percentage);
                if (mProgressListener != null) {
                    // Conversion is the second step, so 100 is added before scaling: 30 without
                    // video gives (30 + 100) × 0.5 = 65.
                    mProgressListener.onProgress((int) ((percentage + 100) * mProgressRatioEveryStep));
                }
            }

            @Override
            public void onDone() {
                LogUtils2.warn(TAG, "onlineConvert, output path: " + output);
                smCompressResponse.setSuccess(true);
                smCompressResponse.setFilePath(output);
                cdl.countDown();
            }

            @Override
            public void onError(String message) {
                LogUtils2.warn(TAG, "offlineConvert, errMsg: " + message);
                smCompressResponse.setSuccess(false);
                smCompressResponse.setErrMsg("onlineConvert failure::" + message);
                cdl.countDown();
            }
        });
        smWavToM4aController.start();
        boolean isTimeout = false;
        try {
            // Blocks until onDone or onError counts the latch down or the wait expires.
            if (!cdl.await(this.mMaxWaitTime, TimeUnit.SECONDS)) {
                isTimeout = true;
            }
        } catch (InterruptedException e) {
            LogUtils2.error(TAG, "offlineConvert, InterruptedException: " + e.toString());
            e.printStackTrace();
            // On interrupt or timeout the converter goes into the response's cancelable slot so
            // the caller can stop it through releaseResponse.
            smCompressResponse.setCancelable(smWavToM4aController);
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineConvert await InterruptedException!");
        }

        if (isTimeout) {
            smCompressResponse.setCancelable(smWavToM4aController);
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineConvert time out!");
        }
        return smCompressResponse;
    }

    private CompressResponse mixOnline(String voice) {
        final CompressResponse smCompressResponse = new CompressResponse();

        //判断转码生成的人声文件是否存在
        File file = new File(voice);
        if (!file.exists()) {
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineMixer failure::voice file not exists!!!");
            return smCompressResponse;
        }

        file = new File(mSMRecordEntry.getVideoPath());
        if (!file.exists()) {
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineMixer failure::video file not exists!!!");
            return smCompressResponse;
        }

        final CountDownLatch cdl = new CountDownLatch(1);
        final File outputFile = new File(mSMRecordEntry.getCurRecordDir(), "final_muxer_on.mp4");

        AudioMuxer mMuxerController = new AudioMuxer(outputFile.getAbsolutePath());
        mMuxerController.setListener(new AudioMuxer.MuxListener() {
            @Override
            public void onProgress(int progress) {
                LogUtils2.warn(TAG, "onlineMixer, progress: " + progress);
                if (mProgressListener != null) {
                    // Muxing is the third step, offset by 200: progress 100 gives 300 ×
                    // 0.33333334, which truncates to 100.
                    mProgressListener.onProgress((int) ((progress + 200) * mProgressRatioEveryStep));
                }
            }

            @Override
            public void onSuccess(String path) {
                LogUtils2.warn(TAG, "onlineMixer, output path: " + path);
                smCompressResponse.setSuccess(true);
                smCompressResponse.setFilePath(path);
                cdl.countDown();
            }

            @Override
            public void onError(int errorCode) {
                LogUtils2.warn(TAG, "onlineMixer, failure code: " + errorCode);
                smCompressResponse.setSuccess(false);
                smCompressResponse.setErrMsg("onlineMixer failure::errCode = " + errorCode);
                cdl.countDown();
            }
        });

        try {
            // Any Throwable from starting the mux, errors included, ends this step with a failure
            // and the latch is never awaited.
            mMuxerController.muxStreams(mSMRecordEntry.getVideoPath(), voice);
        } catch (Throwable e) {
            smCompressResponse.setSuccess(false);
            // The message names which muxing path the device type selects.
            smCompressResponse.setErrMsg(DeviceUtils.isX86Device() ? "startMuxer error!" : "startMuxerByFFmpeg error!");
            return smCompressResponse;
        }

        boolean isTimeout = false;
        try {
            if (!cdl.await(this.mMaxWaitTime, TimeUnit.SECONDS)) {
                isTimeout = true;
            }
        } catch (InterruptedException e) {
            LogUtils2.error(TAG, "onlineMixer, InterruptedException: " + e.toString());
            e.printStackTrace();
            smCompressResponse.setCancelable(mMuxerController);
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineConvert await InterruptedException!");
        }

        if (isTimeout) {
            smCompressResponse.setCancelable(mMuxerController);
            smCompressResponse.setSuccess(false);
            smCompressResponse.setErrMsg("onlineMixer time out!");
        }
        return smCompressResponse;

    }

    private void convertVoice(String path) {
        LogUtils2.error(TAG, "convertVoice()---> path: " + path);

        // Uses the same fixed name that getVoicePath builds when no latch exists.
        File dst = new File(mSMRecordEntry.getCurRecordDir(), "audio_voice_as.m4a");
        final String output = dst.getAbsolutePath();
        WavToM4aConverter smWavToM4aController = new WavToM4aConverter(path, dst.getAbsolutePath());
        smWavToM4aController.setListener(new AudioConverter.ConvertListener() {
            @Override
            public void onProgress(int percentage) {
            }

            @Override
            public void onDone() {
                // mPathVoice is written before countDown, so a thread returning from await in
                // getVoicePath sees the new value.
                mPathVoice = output;
                mVoiceLatch.countDown();
            }

            @Override
            public void onError(String message) {
                // A failed conversion still releases the latch so getVoicePath stops waiting and
                // returns null.
                mPathVoice = null;
                mVoiceLatch.countDown();
            }
        });

        smWavToM4aController.start();
    }

    public void releaseResponse(CompressResponse smCompressResponse) {
        // Stops a stage handed over after an interrupt or timeout and clears the slot, so a second
        // call, or a null response, does nothing.
        if (smCompressResponse != null && smCompressResponse.getCancelable() != null) {
            smCompressResponse.getCancelable().stop();
            smCompressResponse.setCancelable((AudioController) null);
        }
    }

    /**
     * 合成完成回调
     */
    public void onCompressFinished() {
    }


    public static SMCompressController fromJson(String json) throws JsonSyntaxException {
        SMCompressController entry;
        // A null or empty string gives null instead of a parse.
        if (TextUtils.isEmpty(json)) {
            entry = null;
        } else {
            // ProgressListener is an interface, so Gson needs this creator to build a value for
            // mProgressListener; the creator supplies a listener that ignores progress.
            GsonBuilder gsonBuilder = JsonUtils.getGsonBuilder()
                    .registerTypeAdapter(ProgressListener.class, (InstanceCreator<ProgressListener>) type -> mProgress -> {
                        // do nothing
                    });
            //ignore mProgressListener
            Gson gson = gsonBuilder.create();

            try {
                entry = gson.fromJson(json, SMCompressController.class);
            } catch (JsonSyntaxException e) {
                // If the first parse fails, the short keys d, e, i, j and k are renamed to the
                // field names shown and the parse is retried once, rethrowing a second failure.
                // The replacement is plain text over the whole string, so a quoted value equal to
                // one of these letters is renamed as well.
                json = json.replace("\"d\"", "\"mInstanceId\"")
                        .replace("\"e\"", "\"mSMRecordEntry\"")
                        .replace("\"i\"", "\"mMaxWaitTime\"")
                        .replace("\"j\"", "\"mProgressRatioEveryStep\"")
                        .replace("\"k\"", "\"isConvertVoiceStart\"");
                try {
                    entry = gson.fromJson(json, SMCompressController.class);
                } catch (JsonSyntaxException jse) {
                    throw jse;
                }
            }
        }
        return entry;
    }

}
