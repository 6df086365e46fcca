/*
 * Wraps one native audio server reached through a numeric handle and exposes it as a DisplayClock.
 * The constructor loads the native libraries and creates the server, while globalInit is static
 * and needs no instance. Most instance methods run checkValid first, so calls after destroy fail
 * with INVALID_SERVER. They then turn their Java arguments into flat arrays or parameter objects,
 * call the matching native method with the handle, and throw an exception carrying the native code
 * when that call returns nonzero. getDisplayTimeMs and getAllScore instead swallow the
 * invalid-handle case and return 0, and destroy releases the native server and zeroes the handle.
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
import com.lorrenia.quasato.audio.parms.AudioEffectConverter;
import com.lorrenia.quasato.audio.parms.GlobParam;
import com.lorrenia.quasato.audio.parms.IErrorCallback;
import com.lorrenia.quasato.audio.parms.INoteCallback;
import com.lorrenia.quasato.audio.parms.IPlayEndCallback;
import com.lorrenia.quasato.audio.parms.IScoreCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.media.MediaHelper;

import java.util.ArrayList;
import java.util.List;

public class SMAudioServer implements DisplayClock {

    /**
     * Native server handle returned by nativeCreateServer and passed to every native call; destroy
     * sets it to 0, the value checkValid rejects.
     */
    protected long handle;
    /**
     * Fixed at construction by the subclass and copied into the parameters that init sends.
     */
    private SMAudioServerParam.ServerType serverType;

    /**
     * Libraries are loaded before nativeCreateServer because native methods cannot be bound until
     * then; an UnsatisfiedLinkError is rethrown as an SMAudioException with LOAD_LIBRARY_FAILED
     * and the original error as its cause.
     */
    protected SMAudioServer(SMAudioServerParam.ServerType serverType) throws SMAudioException {
        try {
            MediaHelper.loadNativeLibraries();
        } catch (UnsatisfiedLinkError e) {
            throw new SMAudioException(AudioErrors.LOAD_LIBRARY_FAILED, "load so exception!<==>" + e.toString(), e);
        }
        this.serverType = serverType;
        // If nativeCreateServer yields 0, the object still exists, but every checked method throws
        // INVALID_SERVER.
        handle = nativeCreateServer();
    }

    /**
     * Static and handle-free, so it can run before any server exists; the native return code is
     * discarded.
     */
    public static void globalInit(GlobParam globParam) {
        nativeGlobalInit(globParam);
    }

    /**
     * Bundles the server type with the caller's audio settings into one SMAudioServerParam; a
     * nonzero native result becomes an SMIllegalArgumentException carrying that code.
     */
    public void init(int sampleRate, int channelCount, int bufferSize, int hardwareLatency) throws SMIllegalArgumentException {
        checkValid();
        SMAudioServerParam param = SMAudioServerParam.create()
                .setServerType(serverType)
                .setSamplerate(sampleRate)
                .setChannelCount(channelCount)
                .setBufferSize(bufferSize)
                .setHardwareLatency(hardwareLatency);
        int result = nativeInit(handle, param);
        if (result != 0) {
            throw new SMIllegalArgumentException(result, "Init AudioServer's params are illegal!");
        }
    }

    /**
     * A fresh SMAudioInfo goes into the native call and is returned only if the call returns 0, so
     * whatever it holds comes from that call; setGuide and setVocal follow the same pattern.
     */
    public SMAudioInfo setAccompaniment(SMSourceParam param) throws SMIllegalArgumentException {
        checkValid();
        SMAudioInfo audioInfo = new SMAudioInfo();
        int result = nativeSetAacParam(handle, param, audioInfo);
        if (result != 0) {
            throw new SMIllegalArgumentException(result, "Set accompaniment's params are illegal!");
        }
        return audioInfo;
    }

    public SMAudioInfo setGuide(SMSourceParam param) throws SMIllegalArgumentException {
        checkValid();
        SMAudioInfo audioInfo = new SMAudioInfo();
        int result = nativeSetGuideParam(handle, param, audioInfo);
        if (result != 0) {
            throw new SMIllegalArgumentException(result, "Set guide's params are illegal!");
        }
        return audioInfo;
    }

    public SMAudioInfo setVocal(SMSourceParam param) throws SMIllegalArgumentException {
        checkValid();
        SMAudioInfo audioInfo = new SMAudioInfo();
        int result = nativeSetVocalParam(handle, param, audioInfo);
        if (result != 0) {
            throw new SMIllegalArgumentException(result, "Set vocal's params are illegal!");
        }
        return audioInfo;
    }

    public void setSongKeyChanges(ArrayList<SMKeyChange> smKeyChanges) throws SMIllegalArgumentException {
        checkValid();
        int result = 0;
        if (smKeyChanges == null || smKeyChanges.size() == 0) {
            // Default: a single key change at time 0 with key 0 and scale 2
            float[] timeArray = new float[1];
            timeArray[0] = 0;
            int[] keyArray = new int[1];
            keyArray[0] = 0;
            int[] scaleArray = new int[1];
            scaleArray[0] = 2;
            result = nativeSetSongKeyChanges(handle, timeArray, keyArray, scaleArray, 1);
        } else {
            // Each SMKeyChange is split across three parallel arrays at the same index; for
            // example, two changes yield time, key and scale arrays of length 2, and the count 2
            // is passed alongside them.
            float[] timeArray = new float[smKeyChanges.size()];
            for (int i = 0; i < smKeyChanges.size(); ++i) {
                timeArray[i] = smKeyChanges.get(i).getTime();
            }
            int[] keyArray = new int[smKeyChanges.size()];
            for (int i = 0; i < smKeyChanges.size(); ++i) {
                keyArray[i] = smKeyChanges.get(i).getKey();
            }
            int[] scaleArray = new int[smKeyChanges.size()];
            for (int i = 0; i < smKeyChanges.size(); ++i) {
                scaleArray[i] = smKeyChanges.get(i).getScale();
            }
            result = nativeSetSongKeyChanges(handle, timeArray, keyArray, scaleArray, smKeyChanges.size());
        }
        // Both branches share this check, so the native side can also reject the default single
        // entry.
        if (result != 0) {
            throw new SMIllegalArgumentException(result, "SetSongKeyChanges's params are illegal!");
        }
    }

    public SMNoteInfo setScoreParams(List<LyricSentence> sentsList, List<SMMidiNote> noteList) throws SMIllegalArgumentException {
        // The argument check runs before checkValid, so an empty sentence list reports code -1
        // even on a destroyed server.
        if (sentsList == null || sentsList.size() <= 0) {
            throw new SMIllegalArgumentException(-1, "sents list can't be null");
        }
        checkValid();
        int sentNum = sentsList.size();
        // Sentences are flattened into start and end pairs: with two sentences the array has
        // length 4 and holds start0, end0, start1, end1.
        int[] sentsArray = new int[sentNum * 2];
        // Words from all sentences are concatenated in sentence order, so word indexes run across
        // the whole song rather than restarting for each sentence.
        ArrayList<LyricSentence.SmLyricWord> lyricWordList = new ArrayList<>();
        for (int i = 0; i < sentNum; i++) {
            LyricSentence item = sentsList.get(i);
            sentsArray[i * 2] = item.getStartTime();
            sentsArray[i * 2 + 1] = item.getEndTime();
            lyricWordList.addAll(item.getWords());
        }
        // If no sentence has words, an empty array and a count of 0 are passed.
        int wordNum = lyricWordList.size();
        int[] wordsArray = new int[wordNum * 2];
        for (int i = 0; i < wordNum; i++) {
            LyricSentence.SmLyricWord word = lyricWordList.get(i);
            wordsArray[i * 2] = word.getStartTime();
            wordsArray[i * 2 + 1] = word.getEndTime();
        }


        // A null note list leaves the array null with a count of 0; otherwise each note takes
        // three slots (start, duration and cents), so three notes fill nine entries.
        int noteNum = 0;
        int[] midiNoteArray = null;
        if (noteList != null) {
            noteNum = noteList.size();
            midiNoteArray = new int[noteNum * 3];
            for (int i = 0; i < noteNum; i++) {
                SMMidiNote midiNote = noteList.get(i);
                midiNoteArray[i * 3] = midiNote.getStartTime();
                midiNoteArray[i * 3 + 1] = midiNote.getDuration();
                midiNoteArray[i * 3 + 2] = midiNote.getCents();
            }
        }


        SMNoteInfo info = new SMNoteInfo();
        // Counts are passed as entries, not array lengths: the note array holds three ints per
        // note and the sentence and word arrays two per item.
        int result = nativeSetScoreParams(handle, midiNoteArray, noteNum, sentsArray, sentNum, wordsArray, wordNum, info);
        if (result != 0) {
            throw new SMIllegalArgumentException(result, "nativeSetScoreParams error!");
        }
        return info;
    }

    public void setStatus(Status status) throws SMStatusException {
        // An invalid handle is rethrown as an SMStatusException with the same code and message,
        // since this method declares only that exception type.
        try {
            checkValid();
        } catch (SMIllegalArgumentException e) {
            throw new SMStatusException(e.getErrorCode(), e.getErrorMessage());
        }
        int result = 0;
        // A null status makes this switch throw NullPointerException before any native call is
        // made.
        switch (status) {
            case START:
                result = nativeStart(handle);
                break;
            case PAUSE:
                result = nativePause(handle);
                break;
            case RESUME:
                result = nativeResume(handle);
                break;
            case STOP:
                // nativeStop returns nothing, so result stays 0 and STOP cannot fail once the
                // handle is valid.
                nativeStop(handle);
                break;
        }
        if (result != 0) {
            throw new SMStatusException(result, "setStatus error!");
        }
    }

    /**
     * Both values go to nativeSeek unchanged; no range check is done in Java.
     */
    public void seek(long seekTime, long delayTimeMsToRecode) throws SMAudioException {
        checkValid();
        int result = nativeSeek(handle, seekTime, delayTimeMsToRecode);
        if (result != 0) {
            throw new SMAudioException(result, "nativeSeek error!");
        }
    }

    public void setAudioEffect(AudioEffectType type, AEParam param) throws SMAudioException {
        checkValid();
        // The Java effect enum is mapped to a native effect id before the call;
        // getAudioEffectParams uses the same mapping.
        int typeId = AudioEffectConverter.toNativeEffect(type);
        int result = nativeSetAudioEffect(handle, typeId, param);
        if (result != 0) {
            throw new SMAudioException(result, "nativeSetAudioEffect error!");
        }
    }

    /**
     * Nothing is returned, so any parameters reported by the native side can only arrive through
     * the caller's AEParam object.
     */
    public void getAudioEffectParams(AudioEffectType type, AEParam param) throws SMAudioException {
        checkValid();
        int typeId = AudioEffectConverter.toNativeEffect(type);
        int result = nativeGetAudioEffectParams(handle, typeId, param);
        if (result != 0) {
            throw new SMAudioException(result, "nativeGetAudioEffectParams error!");
        }
    }

    /**
     * The progress value reaches the native side unchecked; the vocal and guide volume setters
     * below behave the same way.
     */
    public void setAccompanyVolume(int progress) throws SMAudioException {
        checkValid();
        int result = nativeSetAacVolume(handle, progress);
        if (result != 0) {
            throw new SMAudioException(result, "nativeSetAacVolume error!");
        }
    }

    public void setVocalVolume(int progress) throws SMAudioException {
        checkValid();
        int result = nativeSetVocalVolume(handle, progress);
        if (result != 0) {
            throw new SMAudioException(result, "nativeSetVocalVolume error!");
        }
    }

    public void setGuideVolume(int progress) throws SMAudioException {
        checkValid();
        int result = nativeSetGuideVolume(handle, progress);
        if (result != 0) {
            throw new SMAudioException(result, "nativeSetGuideVolume error!");
        }
    }

    public void setLatency(int every_ms) throws SMAudioException {
        checkValid();
        int result = nativeSetLatency(handle, every_ms);
        if (result != 0) {
            throw new SMAudioException(result, "nativeSetLatency error!");
        }
    }

    /**
     * Never throws: an invalid handle logs the stack trace and returns 0, which callers cannot
     * tell apart from a real time of 0 ms.
     */
    @Override
    public long getDisplayTimeMs() {
        try {
            checkValid();
        } catch (SMAudioException e) {
            e.printStackTrace();
            return 0;
        }
        return nativeGetDisplayTimeMs(handle);
    }

    public void setPlugHeadphone(boolean state) throws SMAudioException {
        checkValid();
        int result = nativeSetPlugHeadphone(handle, state);
        if (result != 0) {
            throw new SMAudioException(result, "nativeSetPlugHeadphone error!");
        }
    }

    public void resetIO() throws SMAudioException {
        checkValid();
        int result = nativeResetIO(handle);
        if (result != 0) {
            throw new SMAudioException(result, "nativeResetIO error!");
        }
    }

    public void setEarBack(boolean state) throws SMAudioException {
        checkValid();
        int result = nativeSetEarBack(handle, state);
        if (result != 0) {
            throw new SMAudioException(result, "nativeSetEarBack error!");
        }
    }

    /**
     * Like getDisplayTimeMs, an invalid handle yields 0 rather than an exception, so 0 can mean a
     * score of 0 or a destroyed server.
     */
    public int getAllScore() {
        try {
            checkValid();
        } catch (SMAudioException e) {
            e.printStackTrace();
            return 0;
        }
        return nativeGetAllScore(handle);
    }

    public void setNoiseReduction(boolean enable) throws SMAudioException {
        checkValid();
        int result = nativeSetNoiseReductionEnable(handle, enable);
        if (result != 0) {
            throw new SMAudioException(result, "setNoiseReductionEnable error!");
        }
    }

    /**
     * The callback object is handed to the native side for this handle; the error, score and note
     * callback setters below work the same way and report failure only by exception.
     */
    public void setPlayEndCallback(IPlayEndCallback callback) throws SMAudioException {
        checkValid();
        int result = nativeSetPlayEndCallback(handle, callback);
        if (result != 0) {
            throw new SMAudioException(result, "setPlayEndCallback error!");
        }
    }

    public void setErrorCallback(IErrorCallback callback) throws SMAudioException {
        checkValid();
        int result = nativeSetErrorCallback(handle, callback);
        if (result != 0) {
            throw new SMAudioException(result, "setErrorCallback error!");
        }
    }

    public void setScoreCallback(IScoreCallback callback) throws SMAudioException {
        checkValid();
        int result = nativeSetScoreCallback(handle, callback);
        if (result != 0) {
            throw new SMAudioException(result, "setScoreCallback error!");
        }
    }

    public void setNoteCallback(INoteCallback callback) throws SMAudioException {
        checkValid();
        int result = nativeSetNoteCallback(handle, callback);
        if (result != 0) {
            throw new SMAudioException(result, "setNoteCallback error!");
        }
    }

    /**
     * The SMFinishResult is created here, filled by nothing in Java, and returned only after
     * nativeGetFinishResult reports 0.
     */
    public SMFinishResult getFinishResult() throws SMAudioException {
        checkValid();
        SMFinishResult result = new SMFinishResult();
        int i = nativeGetFinishResult(handle, result);
        if (i != 0) {
            throw new SMAudioException(i, "getFinishResult error!");
        }
        return result;
    }

    /**
     * The long times are widened to double to match nativeSetAccompanyLoopTime; this is exact for
     * values up to 2 to the 53rd.
     */
    public void setAccompanyLoopTime(long start, long end) throws SMAudioException {
        checkValid();
        int result = nativeSetAccompanyLoopTime(handle, start, end);
        if (result != 0) {
            throw new SMAudioException(result, "setAccompanyLoopTime error!");
        }
    }

    public void setAccompanyLoop(boolean isloop) throws SMAudioException {
        checkValid();
        int result = nativeSetAccompanyLoop(handle, isloop);
        if (result != 0) {
            throw new SMAudioException(result, "setAccompanyLoop error!");
        }
    }

    /**
     * Both flags are sent in one native call, so the recorder and player settings are always
     * applied together.
     */
    public void enableRecorderPlayer(boolean isEnableRecorder, boolean isEnablePlayer) throws SMAudioException {
        checkValid();
        int result = nativeEnableRecorderPlayer(handle, isEnableRecorder, isEnablePlayer);
        if (result != 0) {
            throw new SMAudioException(result, "enableRecorderPlayer error!");
        }
    }

    /**
     * Skips checkValid, so a second call hands 0 to nativeDestroyServer; afterwards every checked
     * method throws INVALID_SERVER.
     */
    public void destroy() {
        nativeDestroyServer(handle);
        handle = 0;
    }

    /**
     * The only validity test is a nonzero handle, so it detects use after destroy or a zero handle
     * from creation, not the state of the native server.
     */
    private void checkValid() throws SMIllegalArgumentException {
        if (handle == 0) {
            throw new SMIllegalArgumentException(AudioErrors.INVALID_SERVER, "audio server instance is invalid!");
        }
    }


    /**
     * Native entry points; the wrappers above treat an int result of 0 as success and pass any
     * other value on as the error code of the exception they throw.
     */
    private native static int nativeGlobalInit(GlobParam globParam);

    private native long nativeCreateServer();

    private native void nativeDestroyServer(long handle);

    private native int nativeInit(long handle, SMAudioServerParam recorderParam);

    private native int nativeSetAacParam(long handle, SMSourceParam audioParam, SMAudioInfo audioInfo);

    private native int nativeSetGuideParam(long handle, SMSourceParam audioParam, SMAudioInfo audioInfo);

    private native int nativeSetVocalParam(long handle, SMSourceParam audioParam, SMAudioInfo audioInfo);

    private native int nativeSetSongKeyChanges(long handle, float[] timeArray, int[] keyArray, int[] scaleArray, int keyChangeNum);

    private native int nativeSetScoreParams(long handle, int[] midiNoteArray, int noteNum, int[] sentsList, int sentNum, int[] wordsList, int wordNum, SMNoteInfo info);

    private native int nativeSetAudioEffect(long handle, int type, AEParam param);

    private native int nativeGetAudioEffectParams(long handle, int type, AEParam param);

    private native int nativeStart(long handle);

    private native int nativePause(long handle);

    private native int nativeResume(long handle);

    private native void nativeStop(long handle);

    private native int nativeSeek(long handle, long seekTime, long delayTime);

    private native long nativeGetDisplayTimeMs(long handle);

    private native int nativeSetPlugHeadphone(long handle, boolean isPlug);

    private native int nativeResetIO(long handle);

    private native int nativeSetEarBack(long handle, boolean isPlug);

    private native int nativeGetAllScore(long handle);

    private native int nativeSetAacVolume(long handle, int progress);

    private native int nativeSetVocalVolume(long handle, int progress);

    private native int nativeSetGuideVolume(long handle, int progress);

    private native int nativeSetLatency(long handle, int every_ms);

    private native int nativeSetNoiseReductionEnable(long handle, boolean enable);

    private native int nativeSetPlayEndCallback(long handle, IPlayEndCallback callback);

    private native int nativeSetErrorCallback(long handle, IErrorCallback callback);

    private native int nativeSetScoreCallback(long handle, IScoreCallback callback);

    private native int nativeSetNoteCallback(long handle, INoteCallback callback);

    private native int nativeGetFinishResult(long handle, SMFinishResult smFinishResult);

    private native int nativeSetAccompanyLoopTime(long handle, double start_time, double end_time);

    private native int nativeSetAccompanyLoop(long handle, boolean is_loop);

    private native int nativeEnableRecorderPlayer(long handle, boolean isEnableRecorder, boolean isEnablePlayer);

    private native int nativeSetAccompanyTimeAtVocal(long handle, double millisecond, double volume);

}
