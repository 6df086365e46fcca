/*
 * Drives playback for a recording session through a BgmRecordAudioServer. The accompaniment is
 * opened with openSource, and a vocal is passed to prepareSource. Callers set it up with init and
 * setCallback, load audio with playAccompany and playVocal, and shape playback with range,
 * looping, speed and module switches. They then use start, pause, resume, stop or seek, and end
 * with getFinishResult and release. init, setCallback, the two play methods and setEnabled pass
 * SMAudioException on; the other methods print it and return normally.
 */
package com.lorrenia.quasato.controller;

import android.text.TextUtils;

import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncResult;
import com.lorrenia.quasato.audio.parms.PlayerListener;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.parms.effect.AESpeedShiftParam;
import com.lorrenia.quasato.audio.server.BgmRecordAudioServer;
import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.audio.server.SingleThreadAudioServer;
import com.lorrenia.quasato.media.MediaHelper;

public class PlayerController {
    /**
     * Created once in the constructor; every method delegates to it.
     */
    private SingleThreadAudioServer server;

    public PlayerController() throws SMAudioException {
        server = new BgmRecordAudioServer();
    }

    /**
     * 初始化播放服务
     * @param samplerate 采样率
     * @param channelCount 声道数
     * @param bufferSize hw buffer大小
     * @param hardwareLatency 硬件延迟
     * @throws SMAudioException
     */
    public void init(int samplerate, int channelCount, int bufferSize, int hardwareLatency) throws SMAudioException {
        // No values are stored here; they go straight to the server.
        server.initialize(samplerate,channelCount,bufferSize,hardwareLatency);
    }

    /**
     * 设置播放错误和播放结束回调
     * @param audioCallback
     * @throws SMAudioException
     */
    public void setCallback(PlayerListener audioCallback) throws SMAudioException {
        // The listeners are set on the server's worker thread, and unwrap blocks until the
        // lambda's AsyncResult is back. One PlayerListener receives both error and play-end
        // events.
        AsyncResult<Void> aresult = server.runOnWorker(() -> {
            AsyncResult<Void> result = new AsyncResult<>();
            try {
                server.getServer().setErrorCallback(audioCallback);
                server.getServer().setPlayEndCallback(audioCallback);
                result.setSuccess(true);
            } catch (SMAudioException e) {
                result.setError(e);
            }
            return result;
        });
        server.unwrap(aresult);
    }


    /**
     * 播放唱歌声音
     * @param vocalAbsolutePath 本地绝对路径
     * @param startTime 开始时间
     * @return
     * @throws SMAudioException
     */
    public SMAudioInfo playVocal(String vocalAbsolutePath, long startTime) throws SMAudioException {
        // null and "" are both rejected with code 100007.
        if(TextUtils.isEmpty(vocalAbsolutePath)){
            throw new SMAudioException(100007,"Vocal path could not be null!");
        }
        // The vocal carries only a start time, with no end or duration. It is decrypted when
        // MediaHelper.isDataFile reports a data file.
        SMSourceParam vocalParam = SMSourceParam.build().setPath(vocalAbsolutePath).setStartTime(startTime).setNeedDecrypt(MediaHelper.isDataFile(vocalAbsolutePath));
        return server.prepareSource(vocalParam);
    }

    public SMAudioInfo playAccompany(String accAbsolutePath) throws SMAudioException {
        if(TextUtils.isEmpty(accAbsolutePath)){
            throw new SMAudioException(100007,"Accompany path could not be null!");
        }
        // No start, end or duration is set on this source; setPlayRange sets a range on the server
        // separately.
        SMSourceParam accParam = SMSourceParam.build().setPath(accAbsolutePath).setNeedDecrypt(MediaHelper.isDataFile(accAbsolutePath));
        return server.openSource(accParam);
    }

    /**
     * 设置播放循环范围
     * @param pStartTimeMs  循环开始时间
     * @param pEndTimeMs  循环结束时间
     */
    public void setPlayRange(long pStartTimeMs, long pEndTimeMs) {
        try {
            // Both bounds are in ms. An SMAudioException is printed and swallowed, so the caller
            // is not told when a range is rejected.
            server.setRange(pStartTimeMs,pEndTimeMs);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置循环起播
     * @param pRepeat
     */
    public void setLooping(boolean pRepeat) {
        try {
            server.setPlayerLooping(pRepeat);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否开启模块
     * @param pEnablePl  开启或关闭录制
     * @param pEnablePb  开启或关闭播放
     * @throws SMAudioException
     */
    public void setEnabled(boolean pEnablePl,boolean pEnablePb) throws SMAudioException{
        // Unlike the other setters here, this one passes errors to the caller.
        server.setEnabled(pEnablePl,pEnablePb);
    }

    public void setSpeed(float pSpeed) {
        // Speed is applied as a SPEEDSHIFT effect built from the given value, and a failure is
        // only printed.
        AESpeedShiftParam pAESpeedShiftParam = new AESpeedShiftParam(pSpeed);
        try {
            server.setAudioEffect(AudioEffectType.SPEEDSHIFT, pAESpeedShiftParam);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放所有加载的媒体
     */
    public void start() {
        changeStatus(DisplayClock.Status.START);
    }

    /**
     * 暂停所有播放
     */
    public void pause() {
        changeStatus(DisplayClock.Status.PAUSE);
    }

    /**
     * 恢复播放
     */
    public void resume() {
        changeStatus(DisplayClock.Status.RESUME);
    }
    /**
     * 停止所有播放
     */
    public void stop() {
        changeStatus(DisplayClock.Status.STOP);
    }

    /**
     * 改变播放状态
     * @param pStatus2
     */
    private void changeStatus(DisplayClock.Status pStatus2) {
        try {
            // Every state method comes through here, and failures are only printed.
            server.setStatus(pStatus2);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将播放时间设置到某个精确时间点
     * @param pTimeMs   要变换到的时间点
     */
    public void seek(final long pTimeMs){
        try {
            // The second seek argument is always 0.
            server.seek(pTimeMs,0);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取播放时间
     *
     * @return 当前时间，这个时间单位为毫秒
     */
    public long getPosition(){
        return server.getDisplayTimeMs();
    }

    /**
     * 获取结束结果
     * @return
     */
    public SMFinishResult getFinishResult(){
        // Returns null when finish throws, so callers must check for null before using the result.
        SMFinishResult result = null;
        try {
            result = server.finish();
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 释放server
     */
    public void release() {
        server.release();
    }
}
