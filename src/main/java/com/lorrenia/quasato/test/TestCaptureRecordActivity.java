/*
 * Plays a time range of an accompaniment file through PlayerController, hands the controller a
 * vocal file path, and drives a seek bar, time labels and play/pause/range buttons. onCreate first
 * copies cached system audio info into GlobParam and calls SMAudioServer.globalInit. It then
 * initialises the controller, loads the track to read its duration, and sets the range, looping,
 * vocal path and speed before starting the controller and a progress timer. The handlers share the
 * duration, the range and the path index: previous reloads a track and resets the range, and next
 * shifts the range. onDestroy stops the timer and the controller, logs the voice gain from the
 * finish result, and then releases the controller.
 */
package com.lorrenia.quasato.test;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.audio.parms.GlobParam;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.audio.parms.PlayerListener;
import com.lorrenia.quasato.audio.server.SMAudioServer;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.controller.PlayerController;
import com.lorrenia.quasato.general.latency.AudioInfoCache;
import com.lorrenia.quasato.general.recorder.LyricLineTimer;
import com.lorrenia.quasato.general.recorder.ui.VolumeTrayView;

import java.io.File;

/**
 * 测试本地wav播放测试
 */
public class TestCaptureRecordActivity extends TrackedActivity implements View.OnClickListener, PlayerListener {
    private static final String TAG = TestCaptureRecordActivity.class.getSimpleName();
    private PlayerController controller;
    private String currentPath;
    private LyricLineTimer progressTimer;//刷新时间进度的定时器
    private String durationText;

    private boolean playing = false;

    /**
     * Tracks cycled by the previous button; pathIndex selects the entry that is loaded.
     */
    private String[] accPaths = new String[]{
            "/sdcard/sm-sdk/audio_acc_02.m4a.data",
            "/sdcard/sm-sdk/audio_acc_01.m4a.data"
    };
    /**
     * Any existing file at this path has its length logged and is deleted in onCreate before the
     * path is passed to playVocal.
     */
    private String recordPath = "/sdcard/sm-sdk/capture_audio_record.wav";

    private int pathIndex = 0;
    /**
     * Stays -1 until a loaded track reports its duration, and remains -1 if playAccompany returns
     * null; updateProgress then draws nothing.
     */
    private long durationMs = -1;
    // 播放的起始和结束时间
    private long startMs = 15 * 1000;
    /**
     * Together with startMs, this forms the range passed to setPlayRange. Previous resets the
     * range to 60000–75000, and next adds 10000 to both ends, so the width stays 15000.
     */
    private long endMs = 30 * 1000;

    /**
     * Selects one of five speeds in onCreate; it is set to 1 there, which picks 2x.
     */
    private int speedIndex = -1;
    @BindView(R.id.rootView)
    RelativeLayout mRootView;
    // 底部控制栏
    @BindView(R.id.bottomControlLayout)
    RelativeLayout mBottomControllerLayout;

    @BindView(R.id.btnPlayerVolume)
    ImageButton mPlayVolumeBtn;

    @BindView(R.id.btnPlayerPre)
    ImageButton mPlayPreBtn;

    @BindView(R.id.btnPlayerPlay)
    ImageButton mPlayBtn;

    @BindView(R.id.btnPlayerNext)
    ImageButton mPlayNextBtn;

    @BindView(R.id.seekBar)
    SeekBar mProgressSeekBar;

    @BindView(R.id.tv_current_time)
    TextView mCurPositionTv;

    @BindView(R.id.tv_music_duration)
    TextView mMusicDurationTv;

    @BindView(R.id.volumeTrayView)
    VolumeTrayView mVolumeTrayView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_bgm);
        ButterKnife.bind(this);
        bindListeners();

        try {
            currentPath = accPaths[pathIndex];
            controller = new PlayerController();
            //init the global param before any controller init
            SystemAudioInfo smSystemAudioInfo = AudioInfoCache.getAudioInfo();

            GlobParam.getInstance().setOSSdkVersion(Build.VERSION.SDK_INT);
            GlobParam.getInstance().setAudioStreamType(smSystemAudioInfo.getStreamType());//set the audio stream type
            // set the global recorder input channel
            GlobParam.getInstance().setRecorderChannel(smSystemAudioInfo.getRecordChannelCount());
            // init the global param
            SMAudioServer.globalInit(GlobParam.getInstance());
            controller.init(44100, 2, 192, 0);
            controller.setCallback(this);

            // Loading the track returns its info, and the duration comes from that info instead of
            // a fixed value.
            SMAudioInfo smAudioInfo = controller.playAccompany(currentPath);
            if(smAudioInfo != null) {
                durationMs = smAudioInfo.getDuration();
                LogUtils2.debug(TAG , "mDuration = " + durationMs);
            }

            // Range and looping are applied only after the track has been loaded.
            controller.setPlayRange(startMs , endMs);
            controller.setLooping(true);
            //加个进度条
            durationText = CommonUtils.formatDuration(durationMs);

            updateProgress(0, durationMs);
            // 检查一下 录制的有没有写入文件内容
            File vocalFile = new File(recordPath);
            // File.length gives 0 when no file exists, so the log shows what is left from an
            // earlier run, if anything.
            LogUtils2.error(TAG ,  "vocalFile.length = " + vocalFile.length());
            if (vocalFile.exists()){
                vocalFile.delete();
            }
            // The vocal path is handed over with 0 ms only after any old file there has been
            // removed.
            controller.playVocal(recordPath, 0L);

            speedIndex = 1;
            float speed = 1f;
            // Index mapping: 0 to 1x, 1 to 2x, 2 to 0.5x, 3 to 0.33x, 4 to 3x; any other index
            // keeps 1x. With speedIndex 1, setSpeed receives 2.0.
            if(speedIndex == 0) {
                speed = 1.f;
            } else if(speedIndex == 1) {
                speed = 2.f;
            } else if(speedIndex == 2) {
                speed = 0.5f;
            } else if(speedIndex == 3) {
                speed = 0.33f;
            } else if(speedIndex == 4) {
                speed = 3.0f;
            }
            controller.setSpeed(speed);

            //加个进度条
            progressTimer = new LyricLineTimer();
            // Each timer callback turns the controller position into seek-bar percent and text
            // using the loaded duration; lineStartTime is not used.
            progressTimer.setCallback(lineStartTime -> updateProgress(controller.getPosition(), durationMs));
            controller.setEnabled(true, false);

            controller.start();

            progressTimer.start(0L);

            playing = true;
            mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
        } catch (SMAudioException ex) {
            ex.printStackTrace();
            ToastUtils.showShort("Controller init error!");
            // Any SMAudioException in the global or controller setup closes the screen after a
            // toast.
            finish();
        }
    }


    private void bindListeners() {
        // A touch anywhere on the root hides the volume tray and restores the control bar;
        // returning false lets the touch continue to the views below.
        mRootView.setOnTouchListener((v, event) -> {
            // 当控制栏显示音量调节控件时，如果触发了控制栏上其他触摸事件则隐去音量调节控件
            if (mVolumeTrayView.isShown()) {
                mVolumeTrayView.setVisibility(View.GONE);
                mBottomControllerLayout.setVisibility(View.VISIBLE);
            }
            return false;
        });
        mProgressSeekBar.setOnSeekBarChangeListener(seekListener);

        mPlayPreBtn.setOnClickListener(this);
        mPlayNextBtn.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mPlayVolumeBtn.setOnClickListener(this);

        mVolumeTrayView.setOnVolumeChangeListener(volumeListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayerVolume:
                if (!mVolumeTrayView.isShown()) {
                    mVolumeTrayView.setVisibility(View.VISIBLE);
                    mBottomControllerLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btnPlayerPre:
                // Adding the length before subtracting keeps the index non-negative: with 2 paths
                // at index 0, (0 + 2 - 1) % 2 = 1.
                pathIndex = (pathIndex + accPaths.length - 1) % accPaths.length;
                Toast.makeText(this, "上一首 " + pathIndex, Toast.LENGTH_SHORT).show();
                currentPath = accPaths[pathIndex];
                LogUtils2.debug(TAG, "mAccPath = " + currentPath);
                // Stays null if loading throws, so durationMs and durationText keep the values
                // from the earlier track.
                SMAudioInfo smAudioInfo = null;
                try {
                    smAudioInfo = controller.playAccompany(currentPath);
                } catch (SMAudioException e) {
                    e.printStackTrace();
                    // On a load error the index steps forward again, undoing the move.
                    pathIndex = (pathIndex + 1) % accPaths.length;
                    currentPath = accPaths[pathIndex];
                    ToastUtils.showShort("Track load error!");
                }
                if(smAudioInfo != null) {
                    durationMs = smAudioInfo.getDuration();
                    durationText = CommonUtils.formatDuration(durationMs);
                    LogUtils2.debug(TAG , "mDuration = " + durationMs);
                }
                // Whether or not the load succeeded, previous resets the range to 60000–75000 and
                // turns looping on.
                startMs = 60 * 1000;
                endMs = 75 * 1000;
                controller.setPlayRange(startMs , endMs);
                controller.setLooping(true);
                break;
            case R.id.btnPlayerPlay:
                playing = !playing;
                updatePlayState(playing);
                break;
            case R.id.btnPlayerNext:
                // Next keeps the track and slides the window forward: from 15000–30000 to
                // 25000–40000, with each press adding another 10000.
                startMs += 10 * 1000;
                endMs += 10 * 1000;
                controller.setPlayRange(startMs , endMs);
                break;
            default:
                break;
        }
    }

    /**
     * 进度改变监听事件
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * 拖拽完成后跳转到对应位置
         * @param seekBar 拖拽进度条
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Scales against the whole track's duration, not the play range: progress 50 of max
            // 100 with durationMs 180000 gives 90000 ms.
            long seekTime = (long) ((1.0f * seekBar.getProgress() / seekBar.getMax()) * durationMs);
            controller.seek(seekTime);
        }

    };

    /**
     * 音量调节监听事件
     */
    private VolumeTrayView.VolumeChangeListener volumeListener = (type, volume) -> {
    };

    @Override
    public void onPlayEnd() {
        // Only shows a toast on the UI thread; the position is left as it is.
        runOnUiThread(() -> {
            Toast.makeText(TestCaptureRecordActivity.this, "play end", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onError(int errcode) {
        runOnUiThread(() -> Toast.makeText(TestCaptureRecordActivity.this, "play error : " + errcode, Toast.LENGTH_SHORT).show());
    }


    @Override
    protected void onDestroy() {
        // The null check covers a setup failure that left the timer unset.
        if (progressTimer != null) {
            progressTimer.stop();
        }
        // getFinishResult is read after stop and before release.
        controller.stop();
        SMFinishResult smFinishResult = controller.getFinishResult();
        // A null result is logged as a failure instead of reading the gain.
        if(smFinishResult != null) {
            LogUtils2.error("getAudioVoiceGain = " + smFinishResult.getAudioVoiceGain());
        } else {
            LogUtils2.error("getAudioVoiceGain failed！");
        }
        controller.release();
        super.onDestroy();
    }

    /**
     * Keeps the icon, the controller and the timer in step: when playing, it shows the pause icon,
     * resumes and restarts the timer at 0; when paused, it does the reverse.
     */
    private void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_pause));
            controller.resume();
            progressTimer.start(0L);
        } else {
            mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.player_play));
            controller.pause();
            progressTimer.stop();
        }
    }

    private void updateProgress(long curPosition, long duration) {
        if (duration > 0) {
            // The multiplication is done in long before dividing: 45000 ms of 180000 gives 4500000
            // / 180000 = 25. Values past the duration are capped at 100.
            int progress = (int) (((long) (100) * curPosition) / duration);
            if (progress > 100) {
                progress = 100;
            }
            mProgressSeekBar.setProgress(progress);

            // 更新进度条时间
            String curTime = CommonUtils.formatDuration(curPosition);
            mCurPositionTv.setText(curTime);
            mMusicDurationTv.setText(durationText);
        }
    }

}
