/*
 * Measures audio latency with a LatencyTestServer created through SMBaseController. start runs the
 * base start and launches a 10-second LatencyTimer that reports progress every 50 ms. When the
 * timer finishes, the server's display time is read as the latency, the test is stopped and
 * onLatency receives the value. onStart and onStop send START and STOP through dispatchStatus,
 * which retries failed transitions and sends a no-space error to the error listener.
 */
package com.lorrenia.quasato.controller;

import android.os.CountDownTimer;

import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.audio.exception.AudioErrors;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.AudioCallback;
import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.audio.server.LatencyTestServer;
import com.lorrenia.quasato.audio.server.SingleThreadAudioServer;

public class LatencyTestController extends SMBaseController {

    private static final String TAG = LatencyTestController.class.getSimpleName();

    private long latencyMs = 0;

    private LatencyTimer timer;

    private LatencyListener listener;
    private AudioCallback errorListener;

    private DisplayClock.Status status;
    /**
     * Number of attempts retryStatus may still make after a failed setStatus. It is reset to 2
     * before each round of retries and after any success.
     */
    private int retryCount = 2;

    public LatencyTestController() throws SMAudioException {
        super();
    }

    public void setListener(LatencyListener listener) {
        this.listener = listener;
    }

    public void setErrorListener(AudioCallback errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    protected SingleThreadAudioServer createAudioServer() throws SMAudioException {
        return new LatencyTestServer();
    }

    /**
     * 初始化服务
     *
     * @param samplerate
     * @param channelCount
     * @param bufferSize
     * @param hardwareLatency
     * @throws SMAudioException
     */
    public void init(int samplerate, int channelCount, int bufferSize, int hardwareLatency) throws SMAudioException {
        audioServer.initialize(samplerate, channelCount, bufferSize, hardwareLatency);
    }

    /**
     * 开始
     */
    @Override
    public void  start() {
        // The base start runs first, then the countdown: 10 * 1000 = 10000 ms in total with a tick
        // every 50 ms.
        super.start();
        //开始后计时10秒钟 然后返回结果
        timer = new LatencyTimer(10 * 1000, 50);
        timer.start();
    }

    /**
     * 开始播放人声
     */
    @Override
    protected void onStart() {
        dispatchStatus(DisplayClock.Status.START);
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        super.stop();
        // Cancelling the timer keeps onFinish from reporting a latency after a manual stop. The
        // null check covers a stop made before any start.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void flush() {
        super.flush();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 暂停播放人声
     */
    @Override
    protected void onPause() {

    }

    /**
     * 恢复播放人声
     */
    @Override
    protected void onResume() {

    }

    /**
     * 结束播放人声
     */
    @Override
    protected void onStop() {
        dispatchStatus(DisplayClock.Status.STOP);
    }

    @Override
    protected void doSeek(long seekTimeMs, long delayTimeMsToRecode) throws SMAudioException {
        //nothing
    }

    /**
     * On NO_SPACE, the error listener gets the code and the method returns without retrying or
     * recording the status. Any other SMStatusException starts a new round of up to two retries.
     */
    private void dispatchStatus(DisplayClock.Status status) {
        try {
            audioServer.getServer().setStatus(status);
        } catch (SMStatusException e) {
            if (e.getErrorCode() == AudioErrors.NO_SPACE) {
                if (errorListener != null) {
                    errorListener.onError(e.getErrorCode());
                }
                return;
            }
            e.printStackTrace();
            retryCount = 2;
            retryStatus(status);
        }
        // 记录当前状态
        if (retryCount > 0) {
            // The status is recorded after a first-try success or a successful retry. If both
            // retries fail, retryCount is 0 and the old status stays.
            this.status = status;
        }
    }

    /**
     * Recursive: each failure lowers retryCount and tries again, so starting from 2 there are at
     * most two more setStatus calls. For example, fail then fail leaves 0, while fail then succeed
     * resets it to 2.
     */
    private void retryStatus(DisplayClock.Status status) {
        if (retryCount > 0) {
            try {
                audioServer.getServer().setStatus(status);
                retryCount = 2;
            } catch (SMStatusException e) {
                e.printStackTrace();
                retryCount--;
                retryStatus(status);
            }
        }
    }

    public long getLatency() {
        // The latency is the server's display time in ms at the moment it is read.
        return audioServer.getDisplayTimeMs();
    }

    /**
     * Not static, so its callbacks can reach the enclosing controller's listener, getLatency and
     * stop. CountDownTimer delivers onTick and onFinish on the Looper thread that created it.
     */
    class LatencyTimer extends CountDownTimer {

        private long timeCount;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public LatencyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            timeCount = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (listener != null) {
                LogUtils2.debug(TAG, "millisUntilFinished:" + millisUntilFinished + ">>--->>mTimeCount:" + timeCount);
                // Elapsed time is the total minus the time remaining. With 10000 ms in total and
                // 7500 ms left, this calls onProgress(2500, 10000).
                listener.onProgress(timeCount - millisUntilFinished, timeCount);
            }
        }

        @Override
        public void onFinish() {
            // The latency is read before stop, so it comes from the clock before the server is set
            // to STOP. It is narrowed to int for onLatency.
            long latency_result = getLatency();
            stop();
            LogUtils2.debug(TAG, "latency_result:" + latency_result);
            if (listener != null) {
                listener.onLatency((int) latency_result);
            }
        }

    }

    /**
     * Tells the caller the progress as elapsed and total ms, then the measured latency in ms.
     */
    public interface LatencyListener {
        void onProgress(long progress, long maxProgress);

        void onLatency(int latencyMs);
    }
}
