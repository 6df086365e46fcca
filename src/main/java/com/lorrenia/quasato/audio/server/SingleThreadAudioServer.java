/*
 * Wraps one SMAudioServer so that every call made to it through this class runs on a single worker
 * thread, in the order the calls were queued. Most blocking methods build a task that records
 * success, a result or a caught exception in an AsyncResult. They hand that task to runOnWorker,
 * which waits up to 4000 ms, and then pass the result to unwrap, which returns the value or
 * throws. The postTask overloads queue prepared tasks without waiting, and they share one queue
 * with the blocking calls. release queues destroy and then shuts the worker down, after which
 * further calls fail.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.effect.AudioEffectType;
import com.lorrenia.quasato.audio.exception.AudioErrors;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.AsyncResult;
import com.lorrenia.quasato.audio.parms.IErrorCallback;
import com.lorrenia.quasato.audio.parms.IPlayEndCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.parms.task.AsyncSeekTask;
import com.lorrenia.quasato.audio.parms.task.AsyncStatusTask;
import com.lorrenia.quasato.audio.parms.task.BooleanTask;
import com.lorrenia.quasato.audio.parms.task.EffectTask;
import com.lorrenia.quasato.audio.parms.task.EnableTask;
import com.lorrenia.quasato.audio.parms.task.IntTask;
import com.lorrenia.quasato.audio.parms.task.LatencyTask;
import com.lorrenia.quasato.audio.parms.task.LoopTask;
import com.lorrenia.quasato.audio.parms.task.WorkerTask;
import com.lorrenia.quasato.audio.parms.task.SourceParamTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 单线程异步操作的包装类
 */
public class SingleThreadAudioServer implements DisplayClock {

    /**
     * Created on the constructing thread, then touched only by tasks on the worker thread, except
     * through getServer, whose callers bypass the queue.
     */
    private SMAudioServer server;
    /**
     * Single-thread executor, so tasks run one at a time in submission order and a blocking call
     * also waits for every task posted before it. Its thread is non-daemon and stays alive until
     * release shuts the executor down.
     */
    private ExecutorService executor;

    /**
     * 构造函数，根据服务器类型，创建音频服务器。
     * 
     * @param type
     *            服务器类型
     * @throws SMAudioException
     */
    public SingleThreadAudioServer(SMAudioServerParam.ServerType type) throws SMAudioException {
        // The server is built before the executor, so if its constructor throws, no worker thread
        // is ever created.
        server = new SMAudioServer(type);
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 初始化服务器
     * 
     * @param samplerate
     *            采样频率
     * @param channelCount
     *            输出的声道数
     * @param bufferSize
     *            缓冲区大小
     * @param latency
     *            扬声器到Mic的latency
     * @throws SMAudioException
     */
    public void initialize(int samplerate, int channelCount, int bufferSize, int latency) throws SMAudioException {
        // Raw Callable: its result is taken as AsyncResult<Void> by unchecked conversion, so
        // doWork must return that type. SMIllegalArgumentException reaches the caller as it is;
        // any other exception from init is logged in runOnWorker, and unwrap then throws.
        AsyncResult<Void> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<Void> doWork() throws Exception {
                AsyncResult<Void> smAudioResult = new AsyncResult<Void>();
                try {
                    server.init(samplerate, channelCount, bufferSize, latency);
                    smAudioResult.setSucceed(true);
                } catch (SMIllegalArgumentException error) {
                    // The error is stored instead of thrown so that it crosses back to the
                    // caller's thread intact; if it were thrown from call() it would arrive
                    // wrapped in ExecutionException and end as a null result.
                    smAudioResult.setError(error);
                }
                return smAudioResult;
            }
        });

        // Rethrows the captured error; a null result (timeout, rejection, other exception) throws
        // too.
        unwrap(result);
    }

    /**
     * 设置伴奏
     * 
     * @param param
     *            伴奏参数
     * @return 伴奏的信息
     * @throws SMAudioException
     */
    public SMAudioInfo openSource(SMSourceParam param) throws SMAudioException {
        // SourceParamTask serves as the Callable here; its execute override runs on the worker
        // thread, and the SMAudioInfo it returns is what unwrap hands back. openSource, loadSource
        // and prepareSource differ only in which server setter they call.
        AsyncResult<SMAudioInfo> result = runOnWorker(new SourceParamTask(param) {

            @Override
            protected SMAudioInfo execute(SMSourceParam param) throws SMAudioException {
                return server.setAccompaniment(param);
            }

        });
        return unwrap(result);
    }

    /**
     * 设置Mic录音的参考音
     * 
     * @throws SMAudioException
     */
    public SMAudioInfo loadSource(SMSourceParam guide) throws SMAudioException {
        AsyncResult<SMAudioInfo> result = runOnWorker(new SourceParamTask(guide) {

            @Override
            protected SMAudioInfo execute(SMSourceParam param) throws SMAudioException {
                return server.setGuide(param);
            }

        });

        return unwrap(result);
    }

    /**
     * 添加人声数据
     * 
     * @throws SMAudioException
     */
    public SMAudioInfo prepareSource(SMSourceParam param) throws SMAudioException {
        AsyncResult<SMAudioInfo> result = runOnWorker(new SourceParamTask(param) {

            @Override
            protected SMAudioInfo execute(SMSourceParam param) throws SMAudioException {
                return server.setVocal(param);
            }

        });

        return unwrap(result);
    }

    /**
     * 设置歌曲的转调
     * 
     * @param keyChanges
     *            转调列表
     * @throws SMAudioException
     */
    public void setKeyChanges(ArrayList<SMKeyChange> keyChanges) throws SMAudioException {
        // Same raw-Callable pattern as initialize: only an SMIllegalArgumentException from
        // setSongKeyChanges comes back as the caller's error. Any other failure leaves the result
        // null, and unwrap then throws INVALID_SERVER.
        AsyncResult<Void> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<Void> doWork() throws Exception {
                AsyncResult<Void> smAudioResult = new AsyncResult<Void>();
                try {
                    // The list is read on the worker thread after this method has queued it, so
                    // the caller should leave it unchanged until setKeyChanges returns.
                    server.setSongKeyChanges(keyChanges);
                    smAudioResult.setSucceed(true);
                } catch (SMIllegalArgumentException error) {
                    smAudioResult.setError(error);
                }
                return smAudioResult;
            }
        });

        unwrap(result);
    }

    /**
     * 设置打分音符信息给音频服务
     * 
     * @param sentsList
     *            歌词句子数据列
     * @param noteList
     *            midi的音符数据列表
     * @return 分析好的音符信息
     * @throws SMAudioException
     */
    public SMNoteInfo analyzeNotes(List<LyricSentence> sentsList, List<SMMidiNote> noteList)
            throws SMAudioException {
        AsyncResult<SMNoteInfo> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<SMNoteInfo> doWork() throws Exception {
                AsyncResult<SMNoteInfo> smAudioResult = new AsyncResult<SMNoteInfo>();
                try {
                    // Both setResult and setSucceed are needed, because unwrap returns getResult
                    // only when isSucceed is true and otherwise returns null or throws.
                    SMNoteInfo noteInfo = server.setScoreParams(sentsList, noteList);
                    smAudioResult.setResult(noteInfo);
                    smAudioResult.setSucceed(true);
                } catch (SMIllegalArgumentException error) {
                    smAudioResult.setError(error);
                }
                return smAudioResult;
            }
        });

        // Throws if the worker does not answer within the timeout.
        return unwrap(result);
    }

    /**
     * 修改播放器状态
     * 
     * @param status
     * @throws SMAudioException
     */
    public void setStatus(Status status) throws SMAudioException {
        // SMStatusException is reported as it is; other failures end up as a null result, which
        // unwrap reports.
        AsyncResult<Void> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<Void> doWork() throws Exception {
                AsyncResult<Void> smAudioResult = new AsyncResult<Void>();
                try {
                    server.setStatus(status);
                    smAudioResult.setSucceed(true);
                } catch (SMStatusException error) {
                    smAudioResult.setError(error);
                }
                return smAudioResult;
            }
        });

        unwrap(result);
    }

    /**
     * 在工作线程执行修改状态的任务，不等待结果
     * 
     * @param setStatusRunnable
     */
    public void postTask(AsyncStatusTask setStatusRunnable) {
        // The cast selects the protected postTask(Runnable) overload; without it, overload
        // resolution would pick this same method again and recurse without end.
        postTask((Runnable) setStatusRunnable);
    }

    /**
     * 跳转音频到startTime,同时加上delayMs到录音文件
     * 
     * @param startTime
     *            开始播放的时间(毫秒)
     * @param delayMs
     *            录音文件跳转的时间(毫秒)
     */
    public void seek(long startTime, long delayMs) throws SMAudioException {
        // Catches the broader SMAudioException, so any audio error raised by seek, not only
        // argument errors, reaches the caller unchanged.
        AsyncResult<Void> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<Void> doWork() throws Exception {
                AsyncResult<Void> smAudioResult = new AsyncResult<Void>();
                try {
                    server.seek(startTime, delayMs);
                    smAudioResult.setSucceed(true);
                } catch (SMAudioException error) {
                    smAudioResult.setError(error);
                }

                return smAudioResult;
            }
        });
        unwrap(result);

    }

    /**
     * 在工作线程执行跳转任务，不等待结果
     * 
     * @param seekRunnable
     */
    public void postTask(AsyncSeekTask seekRunnable) {
        // Same cast to reach postTask(Runnable); the seek waits behind earlier tasks, and nothing
        // reports its outcome back here.
        postTask((Runnable) seekRunnable);
    }

    /**
     * 设置音效
     * 
     * @param type
     *            音效类型
     * @param param
     *            参数
     * @throws SMAudioException
     */
    public void setAudioEffect(AudioEffectType type, AEParam param) throws SMAudioException {
        AsyncResult<Void> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<Void> doWork() throws Exception {
                AsyncResult<Void> smAudioResult = new AsyncResult<Void>();
                try {
                    // Both type and param are passed through unchecked; any validation is left to
                    // the server, and its SMAudioException is rethrown by unwrap.
                    server.setAudioEffect(type, param);
                    smAudioResult.setSucceed(true);
                } catch (SMAudioException error) {
                    smAudioResult.setError(error);
                }

                return smAudioResult;
            }
        });

        unwrap(result);
    }

    /**
     * 在工作线程执行音效任务，不等待结果
     * 
     * @param runnable
     */
    public void postTask(EffectTask runnable) {
        // Cast to the Runnable overload as in the other postTask methods; fire-and-forget, with no
        // result returned.
        postTask((Runnable) runnable);
    }

    /**
     * 获取音效参数
     * 
     * @throws SMAudioException
     */
    public void getAudioEffectParams(AudioEffectType type, AEParam param) throws SMAudioException {
        AsyncResult<Void> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<Void> doWork() throws Exception {
                AsyncResult<Void> smAudioResult = new AsyncResult<Void>();
                try {
                    // The task's result is Void, so the only data this method can hand back is
                    // through the param object the caller passed in.
                    server.getAudioEffectParams(type, param);
                    smAudioResult.setSucceed(true);
                } catch (SMAudioException error) {
                    smAudioResult.setError(error);
                }

                return smAudioResult;
            }
        });

        unwrap(result);
    }

    /**
     * 设置音量
     * 
     * @param volume
     *            需要设置的音量
     * @throws SMAudioException
     *             音量错误
     */
    public void setVolume(int volume) throws SMAudioException {
        // IntTask is used as the Callable and its execute override runs on the worker thread; the
        // result is typed AsyncResult<Void>, so unwrap returns null on success.
        AsyncResult<Void> result = runOnWorker(new IntTask(volume) {

            @Override
            protected void execute(int volume) throws SMAudioException {
                // setVolume sets the accompaniment volume; setRecorderVolume below sets the vocal
                // volume and setPlayerVolume the guide volume.
                server.setAccompanyVolume(volume);
            }

        });
        unwrap(result);
    }

    /**
     * 设置Mic的音量
     * 
     * @param volume
     *            需要设置的音量
     * @throws SMAudioException
     */
    public void setRecorderVolume(int volume) throws SMAudioException {
        AsyncResult<Void> result = runOnWorker(new IntTask(volume) {

            @Override
            protected void execute(int volume) throws SMAudioException {
                server.setVocalVolume(volume);
            }

        });

        unwrap(result);
    }

    /**
     * 设置Player的音量
     * 
     * @param volume
     * @throws SMAudioException
     */
    public void setPlayerVolume(int volume) throws SMAudioException {
        AsyncResult<Void> result = runOnWorker(new IntTask(volume) {

            @Override
            protected void execute(int volume) throws SMAudioException {
                server.setGuideVolume(volume);
            }

        });

        unwrap(result);
    }

    /**
     * 添加latency时间，单位为毫秒
     * 
     * @param latency
     * @throws SMAudioException
     */
    public void setLatency(int latency) throws SMAudioException {
        AsyncResult<Void> result = runOnWorker(new IntTask(latency) {

            @Override
            protected void execute(int volume) throws SMAudioException {
                // The int given to setLatency is forwarded unchanged to server.setLatency; it is
                // not range-checked here.
                server.setLatency(volume);
            }

        });

        unwrap(result);
    }

    /**
     * 在工作线程执行latency任务，不等待结果
     * 
     * @param runnable
     */
    public void postTask(LatencyTask runnable) {
        // Queued through postTask(Runnable) like the other task types; no result or error comes
        // back.
        postTask((Runnable) runnable);
    }

    /**
     * 获取显示的时钟时间，毫秒
     * 
     * @return 时钟值
     */
    @Override
    public long getDisplayTimeMs() {
        // Calls runOnWorker directly, without unwrap. The clock read is not wrapped in try/catch,
        // so an exception from the server or a 4000 ms timeout yields a null result.
        AsyncResult<Long> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<Long> doWork() throws Exception {
                AsyncResult<Long> smAudioResult = new AsyncResult<Long>();
                long displayTime = server.getDisplayTimeMs();
                smAudioResult.setSucceed(true);
                smAudioResult.setResult(displayTime);

                return smAudioResult;

            }
        });

        // This method declares no checked exception, so a null result is mapped to 0 instead of
        // being thrown. Because the request queues behind pending tasks, a slow seek or source
        // load also delays the clock reading.
        return result != null ? result.getResult() : 0;
    }

    /**
     * 在工作线程执行任务，不等待结果
     * 
     * @param runnable
     */
    public void postTask(WorkerTask runnable) {
        // Same cast into the shared Runnable overload, so generic worker tasks are ordered with
        // every other queued call.
        postTask((Runnable) runnable);
    }

    /**
     * 当前歌曲的循环播放
     */
    public void postTask(LoopTask runnable) {
        // Loop tasks use the same queue; the looping change takes effect only once the tasks
        // posted before it have run.
        postTask((Runnable) runnable);
    }

    /**
     * 耳返是否打开
     */
    public void postTask(EnableTask runnable) {
        // Enable tasks are queued the same way and give no result back.
        postTask((Runnable) runnable);
    }

    /**
     * 设置麦克风噪声处理模式
     * 
     * @param enable
     */
    public void setNoiseReduction(boolean enable) throws SMAudioException {
        // BooleanTask is used as the Callable; its execute override receives the flag on the
        // worker thread, and setPlayerLooping below follows the same pattern.
        AsyncResult<Void> result = runOnWorker(new BooleanTask(enable) {

            @Override
            protected void execute(boolean enable) throws SMAudioException {
                server.setNoiseReduction(enable);
            }

        });
        unwrap(result);
    }

    public void setPlayEndCallback(IPlayEndCallback callback) throws SMAudioException {
        AsyncResult<Void> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<Void> doWork() throws Exception {
                AsyncResult<Void> smAudioResult = new AsyncResult<Void>();
                try {
                    // The callback is registered on the worker thread, so registration is ordered
                    // with the other queued tasks; which thread later invokes the callback is
                    // decided by the server.
                    server.setPlayEndCallback(callback);
                    smAudioResult.setSucceed(true);
                } catch (SMAudioException error) {
                    smAudioResult.setError(error);
                }

                return smAudioResult;
            }
        });

        unwrap(result);
    }

    public void setErrorCallback(IErrorCallback callback) throws SMAudioException {
        AsyncResult<Void> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<Void> doWork() throws Exception {
                AsyncResult<Void> smAudioResult = new AsyncResult<Void>();
                try {
                    // Registered like the play-end callback, and ordered with the other tasks on
                    // the worker queue.
                    server.setErrorCallback(callback);
                    smAudioResult.setSucceed(true);
                } catch (SMAudioException error) {
                    smAudioResult.setError(error);
                }

                return smAudioResult;
            }
        });

        unwrap(result);
    }

    /**
     * 完成播放工作，返回在Server里面完成的FinishResult对象
     * 
     * @throws SMAudioException
     */
    public SMFinishResult finish() throws SMAudioException {
        // Throws if the worker does not answer within the timeout.
        AsyncResult<SMFinishResult> result = runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<SMFinishResult> doWork() throws Exception {
                AsyncResult<SMFinishResult> result = new AsyncResult<SMFinishResult>();
                try {
                    // The finish result is read only after every task queued earlier has run, so
                    // posted tasks ahead of it are reflected in it.
                    SMFinishResult finish = server.getFinishResult();
                    result.setResult(finish);
                    result.setSucceed(true);
                } catch (SMAudioException error) {
                    result.setError(error);
                }
                return result;
            }
        });

        return unwrap(result);
    }

    public void setRange(long start, long end) throws SMAudioException {
        // A lambda infers Callable<AsyncResult<Void>> directly, so no raw type or doWork helper is
        // needed; errors are captured the same way as in the anonymous-class tasks.
        AsyncResult<Void> result = runOnWorker(() -> {
            AsyncResult<Void> smAudioResult = new AsyncResult<>();
            try {
                // No range check is made here; start and end go straight to the server, and its
                // SMAudioException is rethrown by unwrap.
                server.setAccompanyLoopTime(start, end);
                smAudioResult.setSucceed(true);
            } catch (SMAudioException error) {
                smAudioResult.setError(error);
            }

            return smAudioResult;
        });

        unwrap(result);
    }

    public void setPlayerLooping(boolean flag) throws SMAudioException {
        AsyncResult<Void> result = runOnWorker(new BooleanTask(flag) {

            @Override
            protected void execute(boolean enable) throws SMAudioException {
                server.setAccompanyLoop(enable);
            }

        });
        unwrap(result);
    }

    public void setEnabled(boolean recorder, boolean player) throws SMAudioException {
        AsyncResult<Void> result = runOnWorker(() -> {
            AsyncResult<Void> smAudioResult = new AsyncResult<>();
            try {
                // Both flags go to the server in one call, so the recorder and player states
                // change together within a single worker task.
                server.enableRecorderPlayer(recorder, player);

                smAudioResult.setSucceed(true);
            } catch (SMAudioException error) {
                smAudioResult.setError(error);
            }

            return smAudioResult;
        });
        unwrap(result);
    }

    /**
     * 释放底层的音频服务资源
     */
    public void release() {
        // Blocks for up to 4000 ms while destroy runs. The task returns null and the result is
        // ignored, so a failure in destroy is only logged. A second release finds the executor
        // shut down, logs the rejection, and calls shutdown again, which has no further effect.
        runOnWorker(new Callable() {

            @Override
            public Object call() throws Exception {
                return doWork();
            }

            public AsyncResult<Void> doWork() throws Exception {
                // destroy is called without a try/catch; any exception from it is logged by
                // runOnWorker, and release still goes on to shut down the executor.
                server.destroy();
                return null;
            }
        });

        // Lets destroy and anything queued with it finish without interruption. Later
        // blocking calls are then rejected and return null, which unwrap reports as an error, and
        // posted tasks are dropped with a logged stack trace.
        executor.shutdown();
    }

    /**
     * Submits the task and blocks the calling thread on its result. Calling it from a task already
     * running on the worker waits the full 4000 ms and returns null, because the single thread is
     * busy with the caller.
     */
    public <T> AsyncResult<T> runOnWorker(Callable<AsyncResult<T>> runnable) {
        AsyncResult<T> result = null;
        try {
            // If the executor has been shut down, submit throws RejectedExecutionException, which
            // the final catch below logs.
            Future<AsyncResult<T>> future = executor.submit(runnable);

            // A timeout does not cancel the future, so the task keeps running and still holds the
            // worker thread. Example: a 6000 ms task returns null here at 4000 ms, and a call made
            // right after waits another 2000 ms before its own task can start.
            result = future.get(4000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is the only failure signal; callers either pass it to unwrap or, as
        // getDisplayTimeMs does, map it to a default.
        return result;
    }

    /**
     * 在工作线程执行任务，不等待结果
     * 
     * @param runnable
     */
    protected void postTask(Runnable runnable) {
        try {
            // Returns at once; the task's outcome and any exception it throws stay on the worker
            // thread and are not reported to the caller.
            executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the value on success and throws the stored error on failure. A null result (timeout,
     * rejection or an exception the task threw) throws as an invalid server; a result that failed
     * without an error returns null.
     */
    public <T> T unwrap(AsyncResult<T> result) throws SMAudioException {
        if (result != null) {
            if (result.isSucceed()) {
                // For Void tasks getResult is null, so a successful initialize or setVolume gets
                // null back here.
                return result.getResult();
            } else {
                if (result.getError() != null) {
                    throw result.getError();
                }
            }
        } else {
            throw new SMAudioException(AudioErrors.INVALID_SERVER, "audio server worker gave no result");
        }
        return null;
    }

    public SMAudioServer getServer() {
        // Calls made on the returned server run on the caller's thread, outside the worker queue,
        // so they are not ordered with queued tasks.
        return server;
    }

}
