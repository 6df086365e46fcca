/*
 * Manual test screen for the video recording pipeline: a player preparing a fixed mp4, a camera, a
 * preview view and a surface encoder writing to a fixed output path are wired into an
 * SMVideoRecordingScheduler. Buttons toggle record and stop, toggle pause and resume, and switch
 * camera, and a spinner picks a filter. The recording and paused flags decide what each toggle tap
 * does next.
 */
package com.lorrenia.recorder.recorderlib;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.quasato.common.SMMediaException;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;
import com.lorrenia.quasato.video.SMVideoRecordingScheduler;
import com.lorrenia.quasato.video.VideoRecorder;
import com.lorrenia.quasato.video.camera.VideoCamera;
import com.lorrenia.quasato.video.encoder.SurfaceEncoder;
import com.lorrenia.quasato.video.player.ExoVideoPlayer;
import com.lorrenia.quasato.video.player.VideoPlayer;

import java.io.File;

public class SMVideoRecordingTestActivity extends TrackedActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Stays null if the encoder or the scheduler fails to build, and every button and callback
     * here checks for that.
     */
    private VideoRecorder recordingScheduler;
    private VideoPlayer videoSource;
    private VideoCamera recordingSink;
    private SMRecordingPreviewView previewView;
    private boolean recording = false;
    /**
     * When true, the next tap on the pause button pauses; when false, it resumes.
     */
    private boolean paused = false;
    private String outputPath;
    private Button recordButton;
    private Button pauseButton;
    private Button switchCameraButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorderlib_activity_smvideo_recording_test);
        // Any earlier output is deleted first so each run writes a fresh file.
        outputPath = "/sdcard/sm-sdk/test_out.mp4";
        File file = new File(outputPath);
        if (file.exists()) {
            file.delete();
        }
        recordButton = findViewById(R.id.testRecordingBtn);
        pauseButton = findViewById(R.id.testPauseBtn);
        switchCameraButton = findViewById(R.id.testSwitchCameraBtn);
        recordButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);

        Spinner filterSpinner = findViewById(R.id.cameraFilterSpinner);

        // The order of these nine names must match the position cases in onItemSelected.
        CharSequence[] filterList = new CharSequence[9];
        filterList[0] = "NORMAL";
        filterList[1] = "GRAYSCALE";
        filterList[2] = "QUASATO";
        filterList[3] = "VINTAGE";
        filterList[4] = "GINGHAMQ";
        filterList[5] = "CREMA";
        filterList[6] = "THIN_FACE";
        filterList[7] = "ORIGIN";
        filterList[8] = "WHITENING";
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, filterList);

// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(this);
        videoSource = new ExoVideoPlayer();
        videoSource.prepare("/sdcard/sm-sdk/test.mp4");
        recordingSink = new VideoCamera();
        previewView = findViewById(R.id.video_test_surface);
        SurfaceEncoder videoEncoder = null;
        try {
            // If the constructor throws, setup stops here and no scheduler is created.
            videoEncoder = new SurfaceEncoder(outputPath, 480, 480, 512 * 1024, 24, -1L);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // If construction throws, recordingScheduler stays null. onItemSelected, switchCamera,
            // onDestroy and the record and pause buttons check for that.
            recordingScheduler = new SMVideoRecordingScheduler(previewView, recordingSink,
                    videoEncoder, 2, videoSource);
        } catch (SMMediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops, then releases the scheduler, skipping both if it was never created.
     */
    @Override
    protected void onDestroy() {
        if (recordingScheduler != null) {
            recordingScheduler.stopRecord();
            recordingScheduler.release();
        }
        super.onDestroy();
    }

    /**
     * These wrappers call the scheduler directly; onClick has already checked that it is non-null.
     */
    private void startRecording() {
        recordingScheduler.startRecord();
    }

    private void resumeRecording() {
        recordingScheduler.resumeRecord();
    }

    private void pauseRecording() {
        recordingScheduler.pauseRecord();
    }

    private void stopRecording() {
        recordingScheduler.stopRecord();


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Reads the position from the spinner rather than from pos; both come from the same
        // selection.
        int filterNum = ((Spinner) parent).getSelectedItemPosition();
        Log.d("Robin", "onItemSelected: " + filterNum);
        if (recordingScheduler != null) {
            // Each spinner position maps to a fixed filter ID in the order of filterList; any
            // position past 8 changes nothing.
            switch (filterNum) {
                case 0:
                    recordingScheduler.switchFilter(10002);
                    break;
                case 1:
                    recordingScheduler.switchFilter(10008);
                    break;
                case 2:
                    recordingScheduler.switchFilter(10009);
                    break;
                case 3:
                    recordingScheduler.switchFilter(10006);
                    break;
                case 4:
                    recordingScheduler.switchFilter(10005);
                    break;
                case 5:
                    recordingScheduler.switchFilter(10007);
                    break;
                case 6:
                    recordingScheduler.switchFilter(10001);
                    break;
                case 7:
                    recordingScheduler.switchFilter(10003);
                    break;
                case 8:
                    recordingScheduler.switchFilter(10004);
                    break;
            }

        }
    }

    /**
     * Clearing the selection leaves the current filter as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void switchCamera() {
        if (recordingScheduler != null) {
            recordingScheduler.switchCamera();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap flips recording, so taps alternate between starting and stopping.
        if (v.getId() == R.id.testRecordingBtn) {
            if (recordingScheduler == null) {
                return;
            }
            if (recording) {
                recording = false;
                stopRecording();
                recordButton.setText("start");
            } else {
                // Starting a recording sets paused to true, so the first pause tap after any start
                // pauses.
                paused = true;
                recording = true;
                startRecording();
                recordButton.setText("stop");
            }
        } else if (v.getId() == R.id.testPauseBtn) {
            if (recordingScheduler == null) {
                return;
            }
            // Each tap flips the flag and changes the label to the opposite action.
            if (paused) {
                paused = false;
                pauseRecording();
                pauseButton.setText("Resume");
            } else {
                paused = true;
                resumeRecording();
                pauseButton.setText("Pause");
            }
        } else if (v.getId() == R.id.testSwitchCameraBtn) {
            switchCamera();
        }
    }
}
