/*
 * Wraps a BgmEditAudioServer so an accompaniment track can be auditioned. Callers set it up with
 * init and optionally setCallback, open the track with playAccompany, drive it with start, pause,
 * resume, stop and seek, and finish with release. Volumes, hardware latency and the accompaniment
 * source are also recorded in a BgmParams object kept beside the server. init, setCallback and
 * playAccompany pass SMAudioException on to the caller. The other control methods catch it and
 * only print it, so their caller never sees a failure.
 */
package com.lorrenia.quasato.controller;

import android.text.TextUtils;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.AsyncResult;
import com.lorrenia.quasato.audio.parms.BgmParams;
import com.lorrenia.quasato.audio.parms.PlayerListener;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.server.BgmEditAudioServer;
import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.audio.server.SingleThreadAudioServer;
import com.lorrenia.quasato.media.MediaHelper;

/**
 * 伴奏试听的控制类
 */
public class AccompanyPlayerController {
    /**
     * Created once in the constructor and used by every method. release hands it back, and the
     * field is not cleared afterwards.
     */
    private SingleThreadAudioServer server;

    /**
     * Records what this controller has applied: hardware latency, the accompaniment source and the
     * two volumes. Only the source is read back, when it is passed to openSource.
     */
    private BgmParams params;

    public AccompanyPlayerController() throws SMAudioException {
        server = new BgmEditAudioServer();
        params = new BgmParams();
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
        // The latency is stored in params as well as passed to the server, so params matches the
        // value used for this session.
        params.setHardwareLatency(hardwareLatency);
        server.initialize(samplerate,channelCount,bufferSize,hardwareLatency);
    }

    /**
     * 设置播放错误和播放结束回调
     * @param audioCallback
     * @throws SMAudioException
     */
    public void setCallback(PlayerListener audioCallback) throws SMAudioException {
        // The callbacks are installed inside a task passed to runOnWorker. The lambda packs either
        // success or the caught exception into an AsyncResult, and unwrap turns that result into a
        // normal return or a thrown error here. The same listener receives both error and play-end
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
     * 播放曲库里的伴奏
     * @param accAbsolutePath
     * @param duration
     * @param startPlay 循环开始位置ms
     * @param endPlay 循环结束位置ms
     * @return
     * @throws SMAudioException
     */
    public SMAudioInfo playAccompany(String accAbsolutePath , long duration , long startPlay , long endPlay) throws SMAudioException {
        // TextUtils.isEmpty treats null and "" alike, so both are rejected with code 100007 before
        // params changes.
        if(TextUtils.isEmpty(accAbsolutePath)){
            throw new SMAudioException(100007,"Accompany path could not be null!");
        }
        // startPlay is used twice, as the loop start and as the prelude time. For example,
        // startPlay 30000 and endPlay 90000 give a source that loops 30 s to 90 s with a 30000 ms
        // prelude. Decryption is requested when MediaHelper.isDataFile reports a data file.
        params.setAccSourceParam(SMSourceParam.build().setPath(accAbsolutePath).setNeedDecrypt(MediaHelper.isDataFile(accAbsolutePath)).setStartTime(startPlay).setEndTime(endPlay).setDuration(duration).setPreludeTime(startPlay));
        return server.openSource(params.getAccSourceParam());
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

    public void setVolume(int volume) {
        // A negative volume is ignored, and neither params nor the server changes. If the server
        // call fails after params is updated, the error is only printed, so params may hold a
        // level the server did not take.
        if (volume >= 0){
            params.setAccVolume(volume);
            try {
                server.setVolume(volume);
            } catch (SMAudioException e) {
                e.printStackTrace();
            }
        }
    }

    public void setTrackVolume(int volume) {
        // Follows the same rule as setVolume, but for the vocal level, which goes to the server's
        // recorder volume.
        if (volume >= 0){
            params.setVocalVolume(volume);
            try {
                server.setRecorderVolume(volume);
            } catch (SMAudioException e) {
                e.printStackTrace();
            }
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
        // All four public state methods come through here. A rejected transition is printed and
        // otherwise ignored, so the caller gets no signal.
        try {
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
            // The second seek argument is always 0, and a failed seek is only printed.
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
    public long getPosition() {
        // Reads the server's display clock, in milliseconds.
        return server.getDisplayTimeMs();
    }

    /**
     * 释放server
     */
    public void release() {
        server.release();
    }
}
