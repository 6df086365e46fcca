/*
 * Records a vocal through a DistortionTestServer. prepare initializes the server and gives it the
 * output path and duration; startRecording and stopRecording switch its status. getRecordInfo
 * reads figures back from the server before release. start and stop throw SMAudioException to the
 * caller instead of printing it.
 */
package com.lorrenia.quasato.controller;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.server.DisplayClock;
import com.lorrenia.quasato.audio.server.DistortionTestServer;
import com.lorrenia.quasato.audio.server.SingleThreadAudioServer;

public class RecordController{

    private SingleThreadAudioServer server;

    public RecordController() throws SMAudioException {
        server = new DistortionTestServer();
    }

    public void prepare(int samplerate, int channelCount, int bufferSize, int hardwareLatency,String recordVocalPath,int userfulDuration) throws SMAudioException {
        server.initialize(samplerate,channelCount,bufferSize,hardwareLatency);

        // The recording target and its useful duration are passed to prepareSource as a source
        // param.
        server.prepareSource(SMSourceParam.build().setPath(recordVocalPath).setDuration(userfulDuration));
    }

    public void startRecording() throws SMAudioException {
        server.setStatus(DisplayClock.Status.START);
    }

    public void stopRecording() throws SMAudioException {
        server.setStatus(DisplayClock.Status.STOP);
    }

    public RecordInfo getRecordInfo(){
        SMAudioInfo audioInfo = null;
        try {
            // A source with a null path is prepared to get an SMAudioInfo. Any failure is printed
            // and leaves both values at 0.
            SMSourceParam smSourceParam = SMSourceParam.build().setPath(null);
            audioInfo = server.prepareSource(smSourceParam);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
        long startTime = 0;
        int fileQuality = 0;
        if(audioInfo != null){
            // The info's duration is reported as the start time, cast to long, and its bitrate as
            // the file quality.
            startTime = (long) audioInfo.getDuration();
            fileQuality = audioInfo.getBitrate();
        }
        return new RecordInfo(startTime,fileQuality);
    }

    /**
     * Inner class, so each RecordInfo keeps a reference to its RecordController. Its fields are
     * set once and never change.
     */
    public class RecordInfo{
        private long startTimeMs;
        private int fileQuality;

        public RecordInfo(long startTime, int fileQuality) {
            this.startTimeMs = startTime;
            this.fileQuality = fileQuality;
        }

        public long getStartTime() {
            return startTimeMs;
        }

        public int getFileQuality() {
            return fileQuality;
        }
    }

    public void release() {
        server.release();
    }
}
